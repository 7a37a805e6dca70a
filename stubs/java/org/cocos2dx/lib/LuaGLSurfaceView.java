/*
 * Stand-in for the cocos2d-x engine's Lua GL view, which no registry serves. It tells the game that the keyboard
 * closed by printing "handleKeyboardClosed" on standard output, as the engine's native side would hear it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;

public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {

    public LuaGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void handleKeyboardClosed() {
        System.out.println("handleKeyboardClosed");
    }
}
