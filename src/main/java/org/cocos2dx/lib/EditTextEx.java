/*
 * Closes the soft keyboard on Back, Enter or the Done action, then returns focus to the GL surface
 * view and tells it on its GL thread. The key or action is consumed only when the keyboard was
 * really hidden; otherwise default handling runs.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.teldeza.pbglobal4kakao.R;
import com.teldeza.pbglobal4kakao.pzActivity;

public class EditTextEx extends EditText {

    /**
     * tryCloseKeyboard casts this to pzActivity, so the view must be built with that activity.
     */
    private Context mContext;

    public EditTextEx(Context context) {
        super(context);
        mContext = context;
    }

    public EditTextEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public EditTextEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * hideSoftInputFromWindow returns false when the keyboard was not shown, so nothing is
     * notified and callers fall back to default handling.
     */
    private boolean tryCloseKeyboard() {
        final InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.hideSoftInputFromWindow(this.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS)) {

            final LuaGLSurfaceView contentView = (LuaGLSurfaceView)((pzActivity)mContext).findViewById(R.id.test_demo_gl_surfaceview);
            // Focus moves first so later key events go to the GL view, not this field.
            contentView.requestFocus();
            contentView.queueEvent(new Runnable() {
                @Override
                public void run() {

                    contentView.handleKeyboardClosed();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            // If hide keyboard successful, then lua do not need handle this
            // key.
            if (tryCloseKeyboard()) {
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    public void onEditorAction(int actionCode) {
        // For actions other than Done, tryCloseKeyboard is skipped; for Done, the superclass runs
        // only if hiding failed.
        if (actionCode != EditorInfo.IME_ACTION_DONE
                || !tryCloseKeyboard()) {
            super.onEditorAction(actionCode);
        }
    }
}
