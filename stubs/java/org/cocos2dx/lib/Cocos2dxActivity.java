/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which no registry serves: only the members that the
 * app calls. The engine itself is not rebuilt.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /** The engine finds the game's assets by the package name; the stand-in has none to find. */
    protected void setPackageName(String packageName) {
    }
}
