/*
 * Hosts the game's single activity and exposes platform services to native code through the static
 * instance_ that Natives calls into. onCreate sets up the security provider, the push topic, the
 * in-app billing helper, Facebook login and analytics, in that order. The Facebook callback
 * reports login results back through Natives. Runtime permissions are requested with code 1234
 * from two entry points and answered in onRequestPermissionsResult, which either signs in to game
 * services or forces the app to quit. onActivityResult splits results between the billing helper
 * and the Facebook callback manager, and the back key always opens an exit confirmation dialog.
 */
package com.dorbevio.sop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dorbevio.iaphelper.IapHelper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;

import sonar.systems.framework.SonarFrameworkActivity;
import sonar.systems.framework.SonarFrameworkFunctions;

public class AppActivity extends SonarFrameworkActivity implements ActivityCompat.OnRequestPermissionsResultCallback
{
	public static String ADID = "";
	/**
	 * Set in onCreate from FirebaseInstanceId; Natives.GetFirebaseToken asks the service again
	 * rather than reading this field.
	 */
	public static String firebaseToken = "";
	
	/**
	 * Read directly by Natives.RenewEventTracking, together with logger, so both must be
	 * initialized in onCreate before any tracking call arrives.
	 */
	FirebaseAnalytics mFirebaseAnalytics;
	AppEventsLogger logger;
	
	/**
	 * Created by InitIapHelper; CallBuy and CompletedPurchase also create it if it is still null.
	 */
	private IapHelper iapHelper_ = null;
	
	
	/**
	 * Assigned in onCreate only after the task-root check, so an activity that finishes early
	 * never replaces it; every forwarding method in Natives dereferences it.
	 */
	public static AppActivity instance_;
	
	/**
	 * Holds how many permissions the last ShowCheckPermissionState request asked for.
	 */
	public int requestPermissionCount = 0;

	/**
	 * Starts true and is cleared whenever a permission check finds something denied;
	 * onRequestPermissionsResult signs in to game services only while it is true.
	 */
	private boolean isGameServiceSignIn = true;
	
	Intent checkTimeService_ = null;
	
	/**
	 * A Handler built without a looper argument binds to the thread that initializes the class; a
	 * message with what == 1 shows the exit dialog on that thread, and other codes are ignored.
	 */
	public static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				AppActivity.showExitDialog();
			}
		}
	};
	
	public static AppActivity GetInstance()
	{
		return instance_;
	}

	public IapHelper GetIapHelper()
	{
		return iapHelper_;
	}

	@Override
	public void startActivity(Intent intent)
	{
		Log.d("ProjectG", "startActivity");
		super.startActivity(intent);
	}

	CallbackManager callbackManager;

	protected void onCreate(Bundle savedInstanceState)
	{

		// MultiDex has to be installed before any class from a secondary dex file is touched, so
		// it runs before everything else.
		MultiDex.install(this);
		
		super.setEnableVirtualButton(false);
		super.onCreate(savedInstanceState);
		
		// A missing or outdated Play services security provider is only logged; startup continues
		// with the provider already in place.
		try {
			ProviderInstaller.installIfNeeded(getApplicationContext());
		} catch (GooglePlayServicesRepairableException e) {
			// Indicates that Google Play services is out of date, disabled, etc.
			e.printStackTrace();
			
		} catch (GooglePlayServicesNotAvailableException e) {
			// Indicates a non-recoverable error; the ProviderInstaller is not able
			// to install an up-to-date Provider.
			e.printStackTrace();
			
		}
		
		// When this activity is started into a task it does not root, it closes at once; instance_
		// is not assigned yet, so the previous value keeps serving the native bridge.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		
		instance_ = this;
		
		FirebaseMessaging.getInstance().subscribeToTopic("news");
		
		firebaseToken = FirebaseInstanceId.getInstance().getToken();
		
		Log.d("ProjectG", "OnCreate Refreshed firebase token");

		Log.d("ProjectG", "### Init Iap Start #");
		InitIapHelper(savedInstanceState);
		Log.d("ProjectG", "### Init Iap End #");

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The callback manager must exist before registerCallback below and before
		// onActivityResult forwards results to it.
		callbackManager = CallbackManager.Factory.create();

		FacebookSdk.sdkInitialize(getApplicationContext());
		AppEventsLogger.activateApp(this);
		
		logger = AppEventsLogger.newLogger(this);

		
		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		

		try {
			// Logs a Base64 SHA digest of each signing certificate of this package; lookup or
			// digest failures are only printed and do not stop startup.
			PackageInfo info = getPackageManager().getPackageInfo("com.dorbevio.sop", PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("ProjectG:", "### KeyHash = " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}


		LoginManager.getInstance().registerCallback(callbackManager,
				new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult loginResult) {
						Log.d("ProjectG", "onSuccess Facebook Login");

						// Reads the SDK's current token instead of loginResult; a null or expired
						// token is reported to native code as a cancelled login, the same as
						// onCancel and onError.
						AccessToken accessToken = AccessToken.getCurrentAccessToken();

						if (accessToken != null && !accessToken.isExpired()) {

							Natives.CompletedLoginFunc(accessToken.getToken(), TOFUtils.kLoginType.kLoginType_Facebook.ordinal());
							Log.d("ProjectG", "Facebook accessToken received");

						} else {
							Natives.CanceledLoginFunc();
							Log.d("ProjectG", "Facebook CancelLogin");
						}
					}
					@Override
					public void onCancel() {
						Log.d("ProjectG", "Facebook onCancel");
						Natives.CanceledLoginFunc();
					}
					@Override
					public void onError(FacebookException error) {
						Log.e("ProjectG", "Facebook ERROR: " + error.getMessage());
						Natives.CanceledLoginFunc();
					}
				}
		);
	}
	
	/**
	 * Every permission checked on API 23 and later; ShowCheckPermissionStateAlert keeps its own
	 * copy of this list, so the two must be changed together.
	 */
	public String[] BROADCAST_PERMISSIONS = {
		      android.Manifest.permission.GET_TASKS,
		      android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
		      android.Manifest.permission.READ_EXTERNAL_STORAGE,
		      android.Manifest.permission.INTERNET,
		      android.Manifest.permission.ACCESS_WIFI_STATE,
		      android.Manifest.permission.ACCESS_NETWORK_STATE,
		      android.Manifest.permission.BLUETOOTH,
		      android.Manifest.permission.BLUETOOTH_ADMIN,
		      android.Manifest.permission.GET_ACCOUNTS,
		      android.Manifest.permission.WAKE_LOCK,
		      "com.android.vending.CHECK_LICENSE",
		      "com.android.vending.BILLING",
		      android.Manifest.permission.READ_PHONE_STATE
	};
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults)
	{		
		Log.d("ProjectG", "### onRequestPermissionsResult requestCode = " + requestCode);
		Log.d("ProjectG", "### onRequestPermissionsResult grandResults.length = " + grantResults.length);
		// The two arrays are parallel, so index i pairs a permission with its grant result.
		for(int i = 0; i < permissions.length; i++){
			Log.d("ProjectG", "### permissions = " + permissions[i]);
			Log.d("ProjectG", "### grandResults = " + grantResults[i]);
		}
		
		// IsCheckGooglePermission and ShowCheckPermissionState both use request code 1234, so a
		// request from either one lands here.
		if(requestCode == 1234)
		{
			boolean checkGetAccount = true;
			boolean checkPermissionWrite = true;
			boolean checkPermissionRead = true;
			
			// Only the account and storage permissions decide the outcome; denials of any other
			// requested permission are ignored, and one of the three that is absent from the
			// arrays counts as granted.
			for(int i = 0; i < permissions.length; i++)
			{
				if(permissions[i].equals(android.Manifest.permission.GET_ACCOUNTS) && grantResults[i] != PackageManager.PERMISSION_GRANTED)
				{
					checkGetAccount = false;					
				}
				else if(permissions[i].equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] != PackageManager.PERMISSION_GRANTED)
				{
					checkPermissionWrite = false;
				}
				else if(permissions[i].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[i] != PackageManager.PERMISSION_GRANTED)
				{
					checkPermissionRead = false;
				}
			}
			
			if (checkGetAccount && checkPermissionWrite && checkPermissionRead)
			{
				
				// After a ShowCheckPermissionState request the flag is already false, so sign-in
				// here happens only for a request made through IsCheckGooglePermission while the
				// flag is still true, and only when native code reports the Google store.
				if(isGameServiceSignIn && Natives.GetStore() == TOFUtils.kIapType.kIapType_Google.ordinal())
				{
					SonarFrameworkFunctions.gameServicesSignIn(true);
				}
				Natives.SavePermissionState();
			}
			else
			{
				// If any of the three is denied, a dialog appears whose only button closes every
				// activity in the task and then exits the process.
				new AlertDialog.Builder(this.getContext())
						.setTitle(R.string.permission_ignore_title)
						.setMessage(R.string.permission_info)
						.setPositiveButton(R.string.permission_btn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								finishAffinity();
								System.runFinalization();
								System.exit(0);
							}
						}).show();
			}
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			// Back is consumed and never reaches the base class; every other key falls through to
			// it.
			case KeyEvent.KEYCODE_BACK:
			{
				showExitDialog();
				
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Static so the handler can call it; it builds the dialog on the context from getContext.
	 * Cancel only closes the dialog, and sure exits the process.
	 */
	private static void showExitDialog() {

		new AlertDialog.Builder(getContext()).setTitle("Tips").setMessage("Are You Sure Exit?")
		.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setPositiveButton("sure", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				System.runFinalization();
				System.exit(0);
			}
		}).show();
	}
	
	 
	public String GetOBBFileName()
	{
		return Cocos2dxHelper.obbFileName;
	}

	public void ShowCafe()
	{
		Uri uri = Uri.parse("https://community.example/cafe");
		 
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	
	
	public void CheckStorageCheck()
	{
	}
	
	public String GetDeviceLanguage()
	{
		Log.d("ProjectG", "GetDeviceLanguage");
		
		// Matching uses contains on the locale's language code: ko gives 0, en gives 1, zh gives
		// 2, and any other language, such as ja, falls back to 0.
		String strLang = getResources().getConfiguration().locale.getLanguage();
		
		if(strLang.contains("ko"))
		{
			return "0";
		}
		else if(strLang.contains("en"))
		{
			return "1";
		}
		else if(strLang.contains("zh"))
		{
			return "2";
		}
		else
			return "0";
	}
	
	
	/**
	 * Returns true only when GET_ACCOUNTS is already granted. Otherwise it starts an asynchronous
	 * request under code 1234 and returns false before the user answers, leaving the outcome to
	 * onRequestPermissionsResult.
	 */
	public boolean IsCheckGooglePermission()
	{
		boolean isCheck = true;
		
		int permissionState = ContextCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS);
		
		if(permissionState != PackageManager.PERMISSION_GRANTED)
		{
			isCheck = false;
			
			ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.GET_ACCOUNTS }, 1234);
		}
		
		return isCheck;
	}
	
	
	public void ShowCheckPermissionState()
	{
		// Below API 23 permissions are granted at install time, so nothing is requested and
		// game-services sign-in stays allowed.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			ArrayList<String> permissionsCheck = new ArrayList<String>();
			
			for(int i = 0; i < BROADCAST_PERMISSIONS.length; i++)
			{			
				// Collects every denied entry of BROADCAST_PERMISSIONS; any that are found are
				// requested in one batch, and sign-in is disabled for that round.
				if(ContextCompat.checkSelfPermission(this, BROADCAST_PERMISSIONS[i]) == PackageManager.PERMISSION_DENIED)
				{
					permissionsCheck.add(BROADCAST_PERMISSIONS[i]);

					Log.d("ProjectG", "BROADCAST_PERMISSIONS[i] : " + BROADCAST_PERMISSIONS[i]);
				}
					
			}
		
			Log.d("ProjectG", "permissionsCheck.size() = " + permissionsCheck.size());
			
			if(permissionsCheck.size() > 0)
			{
				isGameServiceSignIn = false;

				// Copies the list into an array because requestPermissions takes a String[].
				String[] array = new String[permissionsCheck.size()];
				
				for(int i = 0; i < permissionsCheck.size(); i++)
				{
					array[i] = permissionsCheck.get(i);
				}
				
				Log.d("ProjectG", "ActivityCompat.requestPermissions : " + 1234);
				
				requestPermissionCount = permissionsCheck.size();
				
				ActivityCompat.requestPermissions(this, array, 1234);
			}
			else
			{
				isGameServiceSignIn = true;
			}
			
		}
		else
		{
			Log.i("TEST", "Low Build OS Version 낮음:::" + android.os.Build.VERSION.SDK_INT);
			
			isGameServiceSignIn = true;
		}
		
	}
	
	/**
	 * Runs the same check as ShowCheckPermissionState but asks first: when anything is denied it
	 * shows a dialog whose button calls Natives.ShowCheckPermissionState, which makes the actual
	 * request.
	 */
	public void ShowCheckPermissionStateAlert(final String title, final String message, final String btnTxt)
	{
		Log.d("ProjectG", "ShowCheckPermissionStateAlert");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
		{
			String[] permissions = {
				      android.Manifest.permission.GET_TASKS,
				      android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
				      android.Manifest.permission.READ_EXTERNAL_STORAGE,
				      android.Manifest.permission.INTERNET,
				      android.Manifest.permission.ACCESS_WIFI_STATE,
				      android.Manifest.permission.ACCESS_NETWORK_STATE,
				      android.Manifest.permission.BLUETOOTH,
				      android.Manifest.permission.BLUETOOTH_ADMIN,
				      android.Manifest.permission.GET_ACCOUNTS,
				      android.Manifest.permission.WAKE_LOCK,
				      "com.android.vending.CHECK_LICENSE",
				      "com.android.vending.BILLING",
				      android.Manifest.permission.READ_PHONE_STATE
			};
			
			ArrayList<String> permissionsCheck = new ArrayList<String>();
			
			for(int i = 0; i < permissions.length; i++)
			{			
				if(ContextCompat.checkSelfPermission(getContext(), permissions[i]) == PackageManager.PERMISSION_DENIED)
				{
					permissionsCheck.add(permissions[i]);
				}
					
			}
		
			if(permissionsCheck.size() > 0)
			{
				isGameServiceSignIn = false;
							
				AlertDialog alert = null;

				// Uses the Material alert theme on Lollipop and later and the device-default light
				// theme otherwise; both builders set the same content, with the title repeated as
				// the first line of the message.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			    	
			    	alert = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert)
					.setTitle(title)
					.setMessage(title + "\n" + message)
					.setPositiveButton(btnTxt, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) { 
					    	dialog.dismiss();						
							Natives.ShowCheckPermissionState();	
					    }
					 })
					 .create();
			    }
			    else {
			    	alert = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
					.setTitle(title)
					.setMessage(title + "\n" + message)
					.setPositiveButton(btnTxt, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) { 
					    	dialog.dismiss();						
							Natives.ShowCheckPermissionState();	
					    }
					 })
					 .create();
			    }
				
				// Only outside touches are blocked; the cancelable flag is left at its default, so
				// back can still dismiss the dialog without any request being made.
				alert.setCanceledOnTouchOutside(false);
				
				alert.show();
			}
			else
			{
				isGameServiceSignIn = true;
			}
			
		}
		else
		{
			Log.i("TEST", "Low Build OS Version 낮음:::" + android.os.Build.VERSION.SDK_INT);
			
			isGameServiceSignIn = true;
		}
		
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		
	}
	
	protected void onStop()
	{
		super.onStop();
		
	}

	public void InitIapHelper(Bundle savedInstanceState)
	{
		// Ensures the helper is created and given onCreate at most once per activity.
		if(iapHelper_ == null)
		{
			iapHelper_ = new IapHelper(this, this);
			iapHelper_.onCreate(savedInstanceState);
		}
	}
	
	public void onDestroy()
	{
		if(iapHelper_ != null)
		{
			// Releases the billing helper before the base activity is destroyed.
			iapHelper_.onDestroy();
		}
		
		super.onDestroy();
	}
	
	public String getDeviceNumber()
	{
		return "";
	}

	protected void onResume()
	{
		super.onResume();
	}
	
	public void onPause()
	{
		super.onPause();
		
	}
	

	

	public void CallBuy(String payload, String pid)
	{
		Log.d("ProjectG", "payload =  " + payload);
		Log.d("ProjectG", "pid =  " + pid);
		
		// Creates the helper with an empty bundle when onCreate has not done so, then starts the
		// purchase.
		if(iapHelper_ == null)
		{
			Bundle bundle = new Bundle();
			InitIapHelper(bundle);
		}
		
		iapHelper_.Buy(payload, pid);
	}
	

	protected void onActivityResult(int requestCode, int resultCode, Intent Data)
	{		
		Log.d("ProjectG", "onActivityResult");		
		// Purchase flow request codes are handled by the IAP helper first
		if(requestCode == 15131 || requestCode == 15130)
		{
			// When the helper claims the result, the method returns here, so neither the base
			// class nor callbackManager sees it; these two codes never reach callbackManager at
			// all.
			if(iapHelper_.onActivityResult(requestCode, resultCode, Data))
			{
				return;
			}
			else
			{
				super.onActivityResult(requestCode, resultCode, Data);
			}
		}
	    else
		{
			// All other results go to the base class and then to Facebook, so the LoginManager
			// callback registered in onCreate fires.
			super.onActivityResult(requestCode, resultCode, Data);
			callbackManager.onActivityResult(requestCode, resultCode, Data);
		}
	}

	public void CompletedPurchase(int PurchaseID)
	{		
		// Creates the helper first if needed, in the same way as CallBuy, then consumes the
		// purchase with the given id.
		if(iapHelper_ == null)
		{
			Bundle bundle = new Bundle();
			InitIapHelper(bundle);
		}
		
		iapHelper_.Consume(PurchaseID);		
	}
}
