package com.teldeza.pbglobal4kakao;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public final class CommonUtilities {
    
    // -------------------------------------------------------------------
    // GCM Setting
    // -------------------------------------------------------------------    

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCMDemo";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.teldeza.pbglobal4kakao.DISPLAY_MESSAGE";
    
    /**
     * Sender Id
     */ 	
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";  

    /**
     * Intent's extra that contains the message to be displayed.
     */
    static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     * 
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        // Receivers must read the text with EXTRA_MESSAGE, the key "message".
        intent.putExtra(EXTRA_MESSAGE, message);
        // Sent without a receiver permission, so any receiver registered for
        // DISPLAY_MESSAGE_ACTION gets it.
        context.sendBroadcast(intent);
    }
}
