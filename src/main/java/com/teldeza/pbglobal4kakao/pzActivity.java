/*
 * Hosts the Cocos2d-x game view and bridges the native Lua game to Android services: Kakao login,
 * friends and messaging, Google Play in-app billing, push registration and a set of app commands.
 * Native code calls the public static methods; these post work to the UI thread through handlers,
 * and results go back through queueEvent on the GL surface, so native callbacks always run on the
 * GL thread. Everything is reached through the static s_Activity, so onCreate must have run before
 * any bridge method is called. Billing needs billing_prepare before billing_request, and every
 * purchase found or bought is consumed before it is reported to the game.
 */
package com.teldeza.pbglobal4kakao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.google.android.gcm.GCMRegistrar;
import com.kakao.api.Kakao;
import com.kakao.api.KakaoResponseHandler;
import com.kakao.example.android.common.KakaoManager;
import com.teldeza.pbglobal4kakao.util.IabHelper;
import com.teldeza.pbglobal4kakao.util.IabResult;
import com.teldeza.pbglobal4kakao.util.Inventory;
import com.teldeza.pbglobal4kakao.util.Purchase;
import com.stericson.RootTools.RootTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.ConnectivityReceiver;
import org.cocos2dx.lib.LuaGLSurfaceView;
import org.json.JSONObject;

/**
 * Single game activity; its static bridge methods assume exactly one live instance, the one stored
 * in s_Activity.
 */
public class pzActivity extends Cocos2dxActivity  
{

	private static final String TAG = "puzzlebarista";
	/**
	 * Request code handed to launchPurchaseFlow; IabHelper matches the later onActivityResult
	 * against it to decide whether the result is a purchase.
	 */
	static final int RC_REQUEST = 10001;
	/**
	 * Set once startSetup has been called, whatever the setup outcome, so repeated billing_prepare
	 * calls never start setup again.
	 */
	private boolean mIsStartBilling3 = false;
	/**
	 * Result of the last billing setup; inapp_billing_request reads it to tell the game whether
	 * the purchase flow is supported.
	 */
	private boolean mIsSupportedBilling3 = false;
	private static final int DELAY_TIME = 2000;
	private Cocos2dxGLSurfaceView mGLView;
    
    Kakao kakao;
    IabHelper mHelper;
    private KakaoResponseHandler loginResponseHandler;
    private KakaoResponseHandler logoutResponseHandler;
    private KakaoResponseHandler unregisterResponseHandler;
    /**
     * Created in onCreate on the main thread, so Runnables posted here run on the UI thread where
     * the Kakao calls are made.
     */
    private Handler mKakaoHandler;
    private Handler mHandler;
    /**
     * Also bound to the main thread; billing and app-command requests from the game are posted
     * here.
     */
    private Handler mAppHandler;
    /**
     * Root detection in onCreate runs only while this flag is true.
     */
    private static boolean mCheckRoot=false;
    
	/**
	 * Unregistered in onDestroy only when non-null.
	 */
	private BroadcastReceiver mHandleMessageReceiver = null;
	/**
	 * Registered for connectivity changes in onCreate and always unregistered in onDestroy.
	 */
	private BroadcastReceiver mConnectivityReceiver = new ConnectivityReceiver();
	/**
	 * Static handle used by every bridge method and native callback; assigned in onCreate and
	 * never cleared.
	 */
	static pzActivity s_Activity;
	/**
	 * True between onResume and onPause; static so it can be read without an activity reference.
	 */
	public static boolean mIsRun = false;
	
	
	static {  
        // The native methods declared below are resolved against these libraries, which are loaded
        // when the class is initialized, before onCreate runs.
        System.loadLibrary("cocosdenshion");  
        System.loadLibrary("lua");  
        System.loadLibrary("game");
    }  

	
	@Override  
    protected void onCreate(Bundle savedInstanceState)  
    {  
        super.onCreate(savedInstanceState);
		// Throws if the device or manifest cannot support push messaging, so the steps after it
		// run only on a supported setup.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		String regId = GCMRegistrar.getRegistrationId(this);
		// An empty id means this install has no registration yet; register is asynchronous, so the
		// second lookup below may still return an empty string.
		if (regId.equals("")) {
			Log.d(TAG, "sender id : " + CommonUtilities.SENDER_ID);
			GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
		}
		regId = GCMRegistrar.getRegistrationId(this);
		Log.d(TAG, "reg id : " + regId);
	
    	// When enabled and the device looks rooted, a dialog is shown whose OK button kills the
    	// process; onCreate still finishes its setup until then.
    	if(mCheckRoot && isRooted() == true)
    	{
    		alert("해킹툴이 감지되어 게임이 종료됩니다.", true);
    	}

    	kakao = KakaoManager.getKakao(getApplicationContext());
        mKakaoHandler = new Handler();
        mAppHandler = new Handler();
        // Created before the launch intent is checked, because the Kakao redirect handling just
        // below passes this handler in.
        loginResponseHandler = new KakaoResponseHandler(
				getApplicationContext()) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onComplete(int respCode, int kakaoStatusCode,
					JSONObject response) {
				// Every native callback is queued on the GL surface so it runs on the renderer
				// thread, where the native game state lives.
				LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
	            glView.queueEvent(new Runnable() {
	            	@Override
	            	public void run() {
	            		nativeKakaoLogin("true");
	            	}
	            });
			}

			@Override
			public void onError(int respCode, int kakaoStatusCode,
					JSONObject response) {
				// All Kakao handlers report failures through the same nativeKakaoError with only
				// the numeric status code, so the game must know on its own which request was
				// pending.
				final String _ret = Integer.toString(kakaoStatusCode);
				LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
	            glView.queueEvent(new Runnable() {
	            	@Override
	            	public void run() {
	           			nativeKakaoError(_ret);
	            	}
	            });
			}
		};
    	// Handles a launch by a URI carrying a login result: a query "code=abc" leaves "abc", and
    	// only a non-empty value is forwarded to Kakao as an activity result.
    	Intent localIntent = getIntent();
    	if (localIntent != null) {
    		Uri data = localIntent.getData();
    
    		if (data != null && data.getEncodedQuery() != null) {
    			String code = data.getEncodedQuery().replace("code=", "");
    	
    			if (!TextUtils.isEmpty(code)) {
    				// The fixed request code and RESULT_OK are passed with the launch intent so
    				// Kakao finishes the login and reports through loginResponseHandler.
    				kakao.onActivityResult(17797, Activity.RESULT_OK, getIntent(), this, loginResponseHandler);
    				Log.d("add", "on result");
    			} else {
    				Log.d("add", "empty");
    			}
    		}
    	}
    	
        // Reports a finished logout as "true", or the Kakao status code as a string on failure.
        logoutResponseHandler = new KakaoResponseHandler(getApplicationContext()) {
	        @Override
	        public void onComplete(int respCode, int kakaoStatusCode, JSONObject response) {
	            LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
	            glView.queueEvent(new Runnable() {
	            	@Override
	            	public void run() {
	           			nativeKakaoLogout("true");
	            	}
	            });
	        }
	
	        @Override
	        public void onError(int respCode, int kakaoStatusCode, JSONObject response) {
	        	final String _ret = Integer.toString(kakaoStatusCode);
	            LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
	            glView.queueEvent(new Runnable() {
	            	@Override
	            	public void run() {
	           			nativeKakaoError(_ret);
	            	}
	            });
	        }
        };
        // Same reporting pattern for unregistering the Kakao account.
        unregisterResponseHandler = new KakaoResponseHandler(this) {
	        @Override
	        public void onComplete(int respCode, int kakaoStatusCode, JSONObject response) {
	            LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
	            glView.queueEvent(new Runnable() {
	            	@Override
	            	public void run() {
	           			nativeKakaoUnregister("true");
	            	}
	            });
	        }
	
	        @Override
	        public void onError(int respCode, int kakaoStatusCode, JSONObject response) {
	            final String _ret = Integer.toString(kakaoStatusCode);
	            LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
	            glView.queueEvent(new Runnable() {
	            	@Override
	            	public void run() {
	           			nativeKakaoError(_ret);
	            	}
	            });
	        }
        };
        
        
		// Assigned before setContentView, but the static bridge methods also call findViewById, so
		// the layout must be in place before the game calls in; the sendEventToGame calls below
		// rely on that order.
		s_Activity = this;        
	    // compute your public key and store it in base64EncodedPublicKey  
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
	  
	    // Create the helper, passing it our context and the public key to verify signatures with  
	    mHelper = new IabHelper(this, base64EncodedPublicKey);  
	  
	    // enable debug logging (for a production application, you should set this to false).  
	    mHelper.enableDebugLogging(true);  
	  
	    mHandler = new Handler();
	    
        String packageName = getApplication().getPackageName();  
        // Passes the package name to the Cocos2d-x base activity.
        super.setPackageName(packageName);  
            
        
        // Must precede every findViewById on the GL surface; each native callback in this class
        // looks the view up by this id.
        setContentView(R.layout.game_demo);  
          
        mGLView = (LuaGLSurfaceView)findViewById(R.id.test_demo_gl_surfaceview);  
        // Gives the GL view the EditText it uses for text input.
        mGLView.setTextField((EditText)findViewById(R.id.textField));  
        registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        
        
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Returns null on some devices; string concatenation then sends the text "null" to the
		// game.
		String _myNumber = tm.getLine1Number();
	
		// App version
		String appVersion = "1.0";
	    // Falls back to "1.0" if the package cannot be found.
	    try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Each entry goes to the game as "key;value" under the "userdefault" event, for example
		// "device_type;android".
		sendEventToGame("userdefault", "phone_number;" + _myNumber);
		sendEventToGame("userdefault", "device_type;android");
		sendEventToGame("userdefault", "market;GOOG");
		sendEventToGame("userdefault", "version;"+appVersion);
		sendEventToGame("userdefault", "device_name;"+Build.MODEL);
		
		Locale locale = getResources().getConfiguration().locale;
		String lan = locale.getLanguage();
		// Java reports Indonesian with the legacy code "in"; it is mapped to "id" before being
		// sent.
		if(lan.equals("in"))
			lan = "id";
		Log.d("locale", "locale:" + lan);
		sendEventToGame("userdefault", "langauge_code;"+lan);
    }

    /**
     * Treats the device as rooted when root access is granted or busybox is present; either check
     * alone yields true.
     */
    boolean isRooted() {  
        boolean b = false;  
        if(RootTools.isAccessGiven()) {  
        	Log.d(TAG, "rooted phone!" );  
            b = true;  
        } 
        else if(RootTools.isBusyboxAvailable())
        {
        	Log.d(TAG, "rooted phone!" );  
            b = true;  
        }
        return b;  
    }  
  
    // Listener that's called when we finish querying the items and subscriptions we own  
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {  
        @Override  
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {  
            Log.d(TAG, "Query inventory finished.");  
            if (result.isFailure()) {  
                // On failure nothing is reported to the game; only the log shows it.
                complain("Failed to query inventory: " + result);  
                return; //go out of method  
            }  
  
            Log.d(TAG, "Query inventory was successful.");  
  
            //check for in-app purchases.  
            Log.d(TAG, "Initial inventory query finished");  
            List<Purchase> purchaseList = inventory.getAllPurchases();  
            if(purchaseList.size() > 0)  
            {  
                for(Purchase p : purchaseList)  
                {  
                    Log.d(TAG, "order id:" + p.getOrderId()+ ", sku:"+p.getSku() + ",payload:"+p.getDeveloperPayload()+ "in billing inventory, consuming it.");  
                      
                    mHelper.consumeAsync(p, mConsumeFinishedListener);  
                }  
            }  
        }  
    };  
  
    // Callback for when a purchase is finished  
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {  
  
        @Override  
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {  
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);  
  
            if (result.isFailure()) {  
                complain("Error purchasing: " + result);  
				final String _errorCode;
				// Only a user cancel is reported as "canceled"; every other failure code becomes
				// "failed".
				if(result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED)
					_errorCode = "canceled";
				else
					_errorCode = "failed";

				LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
	            glView.queueEvent(new Runnable() {
	            	@Override
	            	public void run() {            		
	           			nativeBillingRequest(_errorCode);
	            	}
	            });  
            }  
            else  
            {  
                Log.d(TAG, "Purchase successful.");  
                // A successful purchase is not reported directly; it is consumed first, and the
                // game hears of it only from the consume listener.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);  
            }  
              
        }  
    };  
      
    // Called when consumption is complete  
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {  
        @Override  
        public void onConsumeFinished(Purchase purchase, IabResult result) {  
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);  
  
            if (result.isSuccess()) {  
                
                // Packs the purchase as "sku;orderId;payload", for example sku "gem10", order
                // "123" and payload "u1" give "gem10;123;u1"; a ';' inside any part would shift
                // the fields when split.
                final String _payload = purchase.getSku() + ";" + purchase.getOrderId() + ";" + purchase.getDeveloperPayload();
                LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
                glView.queueEvent(new Runnable() {
                	@Override
                	public void run() {
                	nativeBillingComplete(_payload);
                	}
                });
            }  
            else  
            {  
                complain("Error while consuming: " + result);  
                // A failed consume is reported as a failed request, even when the purchase itself
                // succeeded.
                LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
                glView.queueEvent(new Runnable() {
                	@Override
                	public void run() {
                		nativeBillingRequest("failed");
                	}
                });
            }  
            Log.d(TAG, "End consumption flow.");  
        }  
    };     
  
    void complain(String message) {  
        Log.e(TAG, "**** PuzzleBarista Error: " + message);  
    }  
  
    /**
     * With bFinish the dialog cannot be dismissed by back or outside taps, and OK ends the
     * activity and kills the process; otherwise OK just closes it.
     */
    void alert(String message, final boolean bFinish) {  
        AlertDialog.Builder bld = new AlertDialog.Builder(this);  
        bld.setMessage(message);  
        if(bFinish)
        {
        	bld.setCancelable(false);
        	bld.setNeutralButton("OK",new DialogInterface.OnClickListener()
    		{
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				Log.d(TAG, "bye bye");
    				finish();
    				android.os.Process.killProcess(android.os.Process.myPid());
    			}
    		});
        }
        else
        	bld.setNeutralButton("OK", null);  
        Log.d(TAG, "Showing alert dialog: " + message);  
        bld.create().show();  
    }  
    
    @Override  
    protected void onStart()  
    {  
        super.onStart();   
    }  
  
    @Override  
    protected void onStop()  
    {  
        super.onStop();  
    }  
  
    @Override  
    protected void onPause()  
    {  
    	// Cleared before the base pause so the flag turns false as early as possible.
    	mIsRun = false;
    	
        super.onPause();  
        // The GL view has to be paused and resumed with the activity so rendering stops and
        // restarts with it.
        this.mGLView.onPause();  
    }  
  
    @Override  
    protected void onResume()  
    {  
    	mIsRun = true;
    	
        super.onResume();  
        this.mGLView.onResume();  
    }  
    
    @Override  
    protected void onDestroy()  
    {  
        super.onDestroy();  
  
        // Push cleanup runs only when a message receiver was registered.
        if (mHandleMessageReceiver != null){  
            unregisterReceiver(mHandleMessageReceiver);  
            GCMRegistrar.onDestroy(this);  
        }  
        // Pairs the registerReceiver in onCreate; without it the receiver would leak.
        unregisterReceiver(mConnectivityReceiver);
  
        // very important:  
        if (mHelper != null) {  
            // Releases the billing service binding; mHelper is then null, so onActivityResult
            // cannot run after this point.
            mHelper.dispose();  
        }  
        mHelper = null;       
        
        // Stopping then starting the service makes it start again with the notification info most
        // recently set through BaristaIntentFactory, so it keeps running after the process is
        // killed below.
        Intent intent = BaristaIntentFactory.makeIntentForBaristaService(s_Activity);
        s_Activity.stopService(intent);
        s_Activity.startService(intent);
        
        
        Log.d(TAG, "onDestroy");
        
        // kill process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }  
  
    /**
     * Billing results go to IabHelper first; anything it does not claim, such as the Kakao login
     * result, goes to Kakao with the login handler.
     */
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);  

        // Pass on the activity result to the helper for handling  
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {  
            kakao.onActivityResult(requestCode, resultCode, data, this, loginResponseHandler); //가장 중요한 파트. KKO의 결과값이 존재하기 때문에 반드시 메소드를 사용해야한다. 
        }   
        else {  
            Log.d(TAG, "onActivityResult handled by IABUtil.");  
        }  
    }  
	    
    /**
     * Starts billing setup once; the outcome goes to the game as nativeBillingPrepare "true" or
     * "false", and on success the inventory query follows.
     */
    private void inapp_billing_prepare() {
	    if(mIsStartBilling3 == false)  
	    {
	  
	        // Set up the activity with inventory and so forth. This is async;  
	        // we proceed when we get the callback.  
	        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	  
	            @Override  
	            public void onIabSetupFinished(IabResult result) {           
					Log.d(TAG, "Setup finished.");  
					if (!result.isSuccess()) {  
						// Oh no, there was a problem.  
						complain("Problem setting up in-app billing: " + result);  
						// Kept false so later purchase requests are reported as
						// "not_supported_google".
						mIsSupportedBilling3 = false;
						LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
			            glView.queueEvent(new Runnable() {
			            	@Override
			            	public void run() {
			           			nativeBillingPrepare("false");
			            	}
			            });

						return;  
					}  
					else  
					{  
						Log.d(TAG, "Setup successful. Querying inventory.");
						mIsSupportedBilling3 = true;
						LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
			            glView.queueEvent(new Runnable() {
			            	@Override
			            	public void run() {
			           			nativeBillingPrepare("true");
			            	}
			            });

						
						// Started only after setup succeeded, because the query needs the
						// connected billing service.
						mHelper.queryInventoryAsync(mGotInventoryListener);  
					}  
				}
			});  
  
			// Set right after startSetup returns, before its callback fires, so a second prepare
			// while setup is still running is ignored as well.
			mIsStartBilling3 = true;  		
	    }
	}  

	/**
	 * Launches the purchase flow, then at once reports "ok" or "not_supported_google" from the
	 * setup flag; the purchase outcome arrives later through the purchase and consume listeners,
	 * so the game can get a second nativeBillingRequest.
	 */
	private void inapp_billing_request(String sku, String payload)
	{
	    	      
	  mHelper.launchPurchaseFlow(this, sku, RC_REQUEST,   
	  		mPurchaseFinishedListener, payload);
		  // Read on the UI thread and captured as final so the GL-thread Runnable sees a fixed
		  // value.
		  final boolean isSupported = s_Activity.mIsSupportedBilling3;
		  LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
          glView.queueEvent(new Runnable() {
          	@Override
          	public void run() {
          		if(isSupported)
          			nativeBillingRequest("ok");
          		else
          			nativeBillingRequest("not_supported_google");
          	}
          });
	} 

	/**
	 * Only logs the order id; nothing is sent to the billing service.
	 */
	private void inapp_billing_confirm(String orderId)
	{  
	    Log.d(TAG, "inapp_billing_confirm: "+orderId);
	}
	
	// cocos lua call, java call. 
	public static void billing_prepare()
	{       
	    Log.d("billing in java", "billing_prepare");
	    s_Activity.mAppHandler.post(new Runnable() {
            
            @Override
            public void run() {
            	s_Activity.inapp_billing_prepare();
            }
        });	

	}
	
	/**
	 * Copies the arguments into finals so the posted Runnable can use them later on the UI thread.
	 */
	public static void billing_request(String sku, String payload)
	{  
	    Log.d("billing in java", "billing_prepare");
	    final String _sku = sku;
	    final String _payload = payload;
	    s_Activity.mAppHandler.post(new Runnable() {
            @Override
            public void run() {
            	s_Activity.inapp_billing_request(_sku, _payload);
            }
        });
	}
	
	/**
	 * Ends in inapp_billing_confirm, which only logs.
	 */
	public static void billing_confirm(String orderId)
	{ 
	    Log.d("billing in java", "billing_confirm");
	    final String _orderId = orderId;
		s_Activity.mAppHandler.post(new Runnable() {
            @Override
            public void run() {
            	s_Activity.inapp_billing_confirm(_orderId);
            }
        });	
		
	}

	// kakao lua call, java call
	static native void nativeKakaoIsAuthenticated(String ret);
    /**
     * Checks the Kakao session on the UI thread and answers "true" or "false" through
     * nativeKakaoIsAuthenticated.
     */
    public static void kakao_isAuthenticated() {
        Log.d("kakao in java", "kakao_isAuthenticated");
        s_Activity.mKakaoHandler.post(new Runnable() {
            @Override
            public void run() {
            	if(s_Activity.kakao.isValidSession())
            	{
            		LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
    	            glView.queueEvent(new Runnable() {
    	            	@Override
    	            	public void run() {
    	           			nativeKakaoIsAuthenticated("true");
    	            	}
    	            });
            	}
            	else
            	{
            		LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
    	            glView.queueEvent(new Runnable() {
    	            	@Override
    	            	public void run() {
    	           			nativeKakaoIsAuthenticated("false");
    	            	}
    	            });
            	}
            }
        });
    }
    
	private static native void nativeKakaoLogin(String ret);
    /**
     * The result arrives later through loginResponseHandler, from Kakao directly or from
     * onActivityResult.
     */
    public static void kakao_login() {
        s_Activity.mKakaoHandler.post(new Runnable() {
        	
            @Override
            public void run() {
                Log.d("kakao in java", "kakao_login on run ui thread");
                s_Activity.kk_login();
            }
        });
    }
    
	private static native void nativeKakaoLogout(String ret);
    public static void kakao_logout() {
        s_Activity.mKakaoHandler.post(new Runnable() {
        	
            @Override
            public void run() {
                Log.d("kakao in java", "kk_logout on run ui thread");
                s_Activity.kk_logout();
            }
        });
    }
    
	private static native void nativeKakaoUnregister(String ret);
    public static void kakao_unregister() {
        s_Activity.mKakaoHandler.post(new Runnable() {
        	
            @Override
            public void run() {
                Log.d("kakao in java", "kk_unregister on run ui thread");
                s_Activity.kk_unregister();
            }
        });
    }
    
	
	private static native void nativeKakaoGetLocalUser(String ret);
    /**
     * Answers with the local user response JSON as a string, or a status code through
     * nativeKakaoError.
     */
    public static void kakao_getLocalUser() {
        Log.d("kakao in java", "kakao_getLocalUser");
        s_Activity.mKakaoHandler.post(new Runnable() {
            
            @Override
            public void run() {
                Log.d("kakao in java", "kakao_getLocalUser on run ui thread");
                s_Activity.kk_getLocalUser();
            }
        });
    }
    
	private static native void nativeKakaoGetFriends(String ret);
    /**
     * Answers with the friends response JSON as a string, or a status code through
     * nativeKakaoError.
     */
    public static void kakao_getFriends() {
        Log.d("kakao in java", "kakao_getFriends");
        s_Activity.mKakaoHandler.post(new Runnable() {
            
            @Override
            public void run() {
                Log.d("kakao in java", "kakao_getFriends on run ui thread");
                s_Activity.kk_getFriends();
            }
        });
    }
	
	private static native void nativeKakaoError(String errCode);     
	private static native void nativeKakaoSendMessage(String ret);
    /**
     * A null metaInfo becomes an empty string, so kk_sendMessage always puts a non-null executeurl
     * into its maps.
     */
    public static void kakao_sendMessage(String id, String message, String metaInfo) {
    	
    	final String _id = id;
    	final String _message = message;
    	String metaInfo_ = metaInfo;
    	
    	if(metaInfo == null)
    		metaInfo_ = "";
    	
    	
    	final String _metaInfo = metaInfo_;
    	Log.d("kakao_sendMessage", "metaInfo:" +_metaInfo);
    	
        s_Activity.mKakaoHandler.post(new Runnable() {
            
            @Override
            public void run() {
                Log.d("kakao in java", "kk_sendMessage on run ui thread");
                s_Activity.kk_sendMessage(_id, _message, _metaInfo);
            }
        });
    }  
    
    /**
     * Price arrives as text and is parsed in kk_sendPaymentInfo; a non-numeric price throws
     * NumberFormatException on the UI thread.
     */
    public static void kakao_sendPaymentInfo(String price, String currency)
    {
    	final String _price = price;
    	final String _currency = currency;
    	Log.d("kakao_sendPaymentInfo", "price:" +price+", currency:"+ currency);
    	s_Activity.mKakaoHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d("kakao in java", "kk_sendPaymentInfo run ui thread");
                s_Activity.kk_sendPaymentInfo(_price, _currency);
            }
        });
    }
    	
    
	
	// kakao private method
    private void kk_login() {
		// Uses the shared login handler, so a login started here and one finished through the
		// launch intent both end in nativeKakaoLogin or nativeKakaoError.
		kakao.login(this, loginResponseHandler);
	}

	private void kk_logout() {
		
		kakao.logout(logoutResponseHandler);
	}

	private void kk_unregister() {
		kakao.unregister(unregisterResponseHandler);
	}

	private void kk_getLocalUser() {
    	// A fresh handler per request; only its success path differs from the others, passing
    	// response.toString() to the game.
    	KakaoResponseHandler localUserHandler = new KakaoResponseHandler(this.getApplicationContext()) {
	        @Override
	        public void onError(int respCode, int kakaoStatusCode, JSONObject response) {
	            final String _ret = Integer.toString(kakaoStatusCode);
	            LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
	            glView.queueEvent(new Runnable() {
	            	@Override
	            	public void run() {
	           			nativeKakaoError(_ret);
	            	}
	            });
	        }
	
	        @Override
	        public void onComplete(int respCode, int kakaoStatusCode, JSONObject response) {
	            final String _ret = response.toString();
	            LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
	            glView.queueEvent(new Runnable() {
	            	@Override
	            	public void run() {
	           			 nativeKakaoGetLocalUser(_ret);
	            	}
	            });
	            
	        }
	    };
	    kakao.localUser(localUserHandler);
	}

	private void kk_getFriends() {
		KakaoResponseHandler friendsHandler = new KakaoResponseHandler(this.getApplicationContext()) {
	        @Override
	        public void onError(int respCode, int kakaoStatusCode, JSONObject response) {
	            final String _ret = Integer.toString(kakaoStatusCode);
	            LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
	            glView.queueEvent(new Runnable() {
	            	@Override
	            	public void run() {
	           			nativeKakaoError(_ret);
	            	}
	            });
	        }
	
	        @Override 
	        public void onComplete(int respCode, int kakaoStatusCode, JSONObject response) {
	            final String _ret = response.toString();
	            LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
	            glView.queueEvent(new Runnable() {
	            	@Override
	            	public void run() {
	           			 nativeKakaoGetFriends(_ret);
	            	}
	            });   
	        }
	    };
	       
	    kakao.friends(friendsHandler);
	}

	private void kk_sendMessage(String id, String message, String metaInfo){
		// Builds one meta entry for Android and one for iOS, both carrying the same executeurl, so
		// the message opens the same target on either platform.
		ArrayList<Map<String, String>> kakaoMetaInfo = new ArrayList<Map<String, String>>();
				
				Map<String, String> metaInfoAndroid = new HashMap<String, String>();
				metaInfoAndroid.put("os", "android");
				metaInfoAndroid.put("executeurl", metaInfo);
				kakaoMetaInfo.add(metaInfoAndroid);
				
				Map<String, String> metaInfoIos = new HashMap<String, String>();
				metaInfoIos.put("os", "ios");
				metaInfoIos.put("executeurl", metaInfo);
				kakaoMetaInfo.add(metaInfoIos);
				
				// Sends with the given receiver id and message and false as the fourth argument;
				// success is reported as "true", failure as the status code.
				kakao.sendMessage(getApplicationContext(), new KakaoResponseHandler(this) {
			        @Override
			        public void onComplete(int respCode, int kakaoStatusCode, JSONObject response) {
			        	LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
			            glView.queueEvent(new Runnable() {
			            	@Override
			            	public void run() {
			           			nativeKakaoSendMessage("true");	
			            	}
			            });
			            
			        }
			
			        @Override 
			        public void onError(int respCode, int kakaoStatusCode, JSONObject response) {
			            final String _ret = Integer.toString(kakaoStatusCode);
			            LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
			            glView.queueEvent(new Runnable() {
			            	@Override
			            	public void run() {
			           			nativeKakaoError(_ret);
			            	}
			            });
			        }
			    },id, false, message
	                , kakaoMetaInfo
			    );
		
	}

	private void kk_sendPaymentInfo(String price, String currency)
	{
		// Both callbacks are empty, so the game is never told whether reporting the payment
		// succeeded.
		kakao.sendPaymentInfo(new KakaoResponseHandler(this) {
	        @Override
	        public void onComplete(int respCode, int kakaoStatusCode, JSONObject response) {
	        }
	
	        @Override
	        public void onError(int respCode, int kakaoStatusCode, JSONObject response) {

	        }
	
		    }, "google", Float.valueOf(price), currency);
	}
    
    // app 으로부터의 이벤트처리.
	private static native void nativeSendEventToGame(String param1, String param2);
	/**
	 * Command entry point from the game: param1 selects the action and param2 carries its
	 * ';'-separated arguments; all actions run on the UI thread.
	 */
	public static void receiveEventFromApp(String param1, String param2)
	{
		final String _param1 = param1;
		final String _param2 = param2;
		s_Activity.mAppHandler.post(new Runnable() {
            
            @Override
            public void run() {
            	
            	// Kills the process at once, without finish or the cleanup done in onDestroy.
            	if(_param1.equals("app_terminate"))
            	{        		
            		android.os.Process.killProcess(android.os.Process.myPid());
            	}
            	else if(_param1.equals("goto_web"))
            	{
            		// param2 must be a URI that some installed app can view; otherwise
            		// startActivity throws ActivityNotFoundException.
            		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(_param2));
                    s_Activity.startActivity(browserIntent);
            	}
            	else if(_param1.equals("alert"))
            	{
            		// title;message
            		String[] array = _param2.split(";", 2); 
            		
            		new AlertDialog.Builder(s_Activity)
                    .setTitle(array[0])
                    .setMessage( array[1]+"")
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
            	}
            	else if(_param1.equals("send_email"))
            	{
            		// to;subject;text
            		String[] array = _param2.split(";", 3); 
            		// The extra needs a String array, even for a single recipient.
            		String[] tos = { array[0] };

            		Intent it = new Intent(Intent.ACTION_SEND);
            		it.putExtra(Intent.EXTRA_EMAIL, tos);
            		it.putExtra(Intent.EXTRA_SUBJECT, array[1]);
            		it.putExtra(Intent.EXTRA_TEXT, array[2]);
            		it.setType("text/plain");
            		
            		s_Activity.startActivity( Intent.createChooser(it, "Choose Email Client"));
            	}
            	else if(_param1.equals("goto_store") )
            	{
            		// Tries the Play Store app first and opens the web page only when no activity
            		// handles the market URI.
            		String appName = "com.teldeza.pbglobal4kakao";

                    try {
                        s_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                    }
                    catch (ActivityNotFoundException anfe) {
                        s_Activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appName)));
                    }
            	}
            	else if(_param1.equals("gcm_set_registered"))
            	{
            		// Any value other than exactly "true" marks the device as not registered on
            		// the server.
            		if(_param2.equals("true"))
            			GCMRegistrar.setRegisteredOnServer(s_Activity, true);	
            		else
            			GCMRegistrar.setRegisteredOnServer(s_Activity, false);
            	}
            	else if(_param1.equals("local_noti"))
            	{
            		// type;seconds;message
            		String[] array = _param2.split(";", 3); 
            		
            		String type = array[0];
            		// For "box_full;30;Full" this gives 30.0, so the trigger time is now plus
            		// 30000 ms; a non-numeric middle field throws NumberFormatException.
            		float afterSec = Float.parseFloat(array[1]);
            		String msg = array[2];
            		
            		// Only box_full stores new notification info, but every local_noti restarts
            		// the service.
            		if(array[0].equals("box_full"))
            		{
            			Log.d(TAG, "local_noti : " + type);
            			Log.d(TAG, "local_noti : " + afterSec*1000);
            			Log.d(TAG, "local_noti : " + msg);
            			
            			BaristaIntentFactory.setFulledBeanInfo(System.currentTimeMillis() + (long) (afterSec*1000), msg);
            		}
            		   		
            		Intent intent = BaristaIntentFactory.makeIntentForBaristaService(s_Activity);
            		s_Activity.stopService(intent);
            		s_Activity.startService(intent);
            	}
            	else if(_param1.equals("cancel_local_noti"))
            	{
            		// Zero time and an empty message clear the stored info before the service is
            		// restarted.
            		BaristaIntentFactory.setFulledBeanInfo(0, "");
            		Intent intent = BaristaIntentFactory.makeIntentForBaristaService(s_Activity);
            		s_Activity.stopService(intent);
            		s_Activity.startService(intent);
            	}
            }
        });
	}
	
	/**
	 * Safe to call from any thread only after onCreate has set s_Activity and the layout; the
	 * event is delivered to the game on the GL thread.
	 */
	public static void sendEventToGame(String param1, String param2)
	{
		// send to game
		Log.d(TAG, "sendEventToGame: "+param1+","+param2);
		LuaGLSurfaceView glView = (LuaGLSurfaceView) s_Activity.findViewById(R.id.test_demo_gl_surfaceview);
		final String _param1 = param1;
		final String _param2 = param2;
        glView.queueEvent(new Runnable() {
        	@Override
        	public void run() {
       			nativeSendEventToGame(_param1, _param2);
        	}
        });
	}

	private static native void nativeBillingRequest(String result);
	private static native void nativeBillingPrepare(String result);
	/**
	 * Receives "sku;orderId;payload" as built in the consume listener.
	 */
	private static native void nativeBillingComplete(String payload);	// sku;order-id;payload
	
}
