/*
 * Stand-in for the cocos2d-x engine's GL view, which no registry serves: only the members that the app calls.
 * There is no renderer and no GL thread: queueEvent runs each event at once, in order.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.EditText;

public class Cocos2dxGLSurfaceView extends SurfaceView {

    public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** The engine types into this field; the stand-in has no text input of its own. */
    public void setTextField(EditText textField) {
    }

    /**
     * Empty here; the engine's view pauses its renderer and GL thread.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void queueEvent(Runnable event) {
        event.run();
    }
}
