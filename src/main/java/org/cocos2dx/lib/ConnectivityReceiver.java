/*
 * Forwards mobile and Wi-Fi connectivity broadcasts to native code as a connected flag. The native
 * call is queued onto the GL thread of the surface view found in the hosting activity, so native
 * code receives the change on that thread.
 */
package org.cocos2dx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teldeza.pbglobal4kakao.R;
import com.teldeza.pbglobal4kakao.pzActivity;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            final NetworkInfo ni = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            final int type = ni.getType();
            // Other network types fall through and are never reported.
            if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI) {
                final boolean noConnectivity = intent.getBooleanExtra(
                        ConnectivityManager.EXTRA_NO_CONNECTIVITY, 
                        false);

                // The context is cast to pzActivity, so a receiver registered with any other
                // context throws ClassCastException here.
                final LuaGLSurfaceView contentView = (LuaGLSurfaceView)((pzActivity) context)
                    .findViewById(R.id.test_demo_gl_surfaceview);
                // Notify native code on the GL thread
                contentView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // The extra means no connectivity, so it is negated; an absent extra
                        // defaults to false and reports connected.
                        ConnectivityReceiver.nativeConnectivityChanged(!noConnectivity);
                    }
                });
            }
        }
    }

    private static native void nativeConnectivityChanged(boolean connected);
}
