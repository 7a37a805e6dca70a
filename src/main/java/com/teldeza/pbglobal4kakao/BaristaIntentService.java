/*
 * Waits until an intent's target time passes, then posts a notification unless pzActivity reports
 * that it is running. onStartCommand sets the shared flag from the target time and records the
 * intent. onHandleIntent then polls on its worker thread, and updateGoldBeanNotice clears the flag
 * and notifies once the target is reached.
 */
package com.teldeza.pbglobal4kakao;

import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.util.Log;

public class BaristaIntentService extends IntentService {
	
    private static final String TAG = "puzzlebarista";
    private static long mUpdatePeriod = 5000; // in Millisecond
    private static boolean mNoticeFullBean = false;
    // The newest start request; the flag is its alone, so a request that it replaced ends.
    private static Intent mNoticeIntent = null;

    public BaristaIntentService() {
        super("BaristaIntentService");
    }

    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "intentService onStartCommand!"); 
	
        long targetTime = intent.getLongExtra("target_time_fulled_bean", 0);
        Log.d(TAG, "targetTime:" + targetTime); 
        // A target of 0, or one already past, needs no wait. For example, target 1000 with now
        // 2000 clears the flag, and the loop exits at once.
        if(targetTime == 0 || targetTime < System.currentTimeMillis()){
        	mNoticeFullBean = false;        
        }  else {
        	mNoticeFullBean = true;
        }       
        mNoticeIntent = intent;

    	super.onStartCommand(intent, flags, startId);
      
        // If the process is killed, the system restarts the service with the last intent, so the
        // wait resumes.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "onHandleIntent start!"); 
        
    	while(isNeedToRunService(intent)){
	        synchronized(this) {
	            try {
	    			wait(mUpdatePeriod); // mUpdatePeriod milliseconds	    			
	    		} catch(InterruptedException e) {} 
	        }
	     
	        Log.d(TAG, "onHandleIntent update service!"); 
	        long cur = System.currentTimeMillis();
        
	        updateGoldBeanNotice(cur,intent);
    	}    	      
    }
    
    private boolean isNeedToRunService(Intent intent){
    	// IntentService handles intents one at a time, so ending the older loop here is what lets
    	// the newer intent be handled.
    	return mNoticeFullBean && mNoticeIntent == intent;
    }
    
    // 상태 업데이트
    private void updateGoldBeanNotice(long cur, Intent intent){
        final long target = intent.getLongExtra("target_time_fulled_bean", 0);
    	if(isNeedToRunService(intent) && target <= cur){  
    		mNoticeFullBean = false;
            
            // UI is running
            if(pzActivity.mIsRun){
            	// The flag is already cleared, so this target never notifies, even after the UI
            	// closes.
            	return;
            }
            
            String msg = intent.getStringExtra("message_fulled_bean");
            TeldeZaNotificationMgr.doNotify(this, msg, false);  
    	}
    }
}
