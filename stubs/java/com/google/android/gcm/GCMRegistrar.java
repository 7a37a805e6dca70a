/*
 * Stand-in for the GCM client library's GCMRegistrar, which no registry serves: only the members that the app
 * calls. The push server is not rebuilt: register keeps a registration id made from the sender id and the app,
 * and the flags live in the app's preferences, where its later runs see them.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";
    private static final String PROPERTY_ON_SERVER = "onServer";

    private GCMRegistrar() {
    }

    /** Passes: the device that Robolectric gives has what GCM needs. */
    public static void checkDevice(Context context) {
    }

    public static void checkManifest(Context context) {
        String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Application does not define permission " + permission);
        }
    }

    public static String getRegistrationId(Context context) {
        return getPreferences(context).getString(PROPERTY_REG_ID, "");
    }

    public static void register(Context context, String senderId) {
        // Stores an id at once and sends nothing, where the library sends a registration intent
        // and the id reaches the app later through its GCM receiver.
        String regId = senderId + ":" + context.getPackageName() + ":" + UUID.randomUUID();
        getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
    }

    /** Releases nothing: the stand-in holds no receiver. */
    public static void onDestroy(Context context) {
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
