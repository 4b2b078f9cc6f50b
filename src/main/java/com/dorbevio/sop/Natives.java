/*
 * Bridges the native game code and the Android side. The native methods are implemented outside
 * Java, and the plain static methods are entry points that native code calls. Most of those entry
 * points forward to the singleton from AppActivity.GetInstance, so AppActivity.onCreate must have
 * set it first. The class also provides AES string encryption with Base64 transport, and it routes
 * named game events to both Firebase Analytics and Facebook app events.
 */
package com.dorbevio.sop;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Natives {
	public static native void PostNotiFunc(String message);
	public static native void ShowPermissionDialog();
	public static native void ShowPermissionPopup();
	public static native void CompletedLoginFunc(String token, int loginType);
	public static native void CanceledLoginFunc();
	public static native void CompletedLogoutFunc();
	public static native void PaymentProducts(String pid, String receipt, int inappID);
	public static native void VerifyBilling(String signedData, String signature, String pid);
	public static native void FailedPayment(int payID);

	public static native void ReportFromIabError(String errorMessage);
	public static native String screenshot();
	public static native void DoShowURL();
	public static native String GetWriteablePath();
	public static native int GetStore();
	/**
	 * Forwards to the activity, which creates the billing helper if it does not exist yet.
	 */
	public static void consume(int PurchaseID)
	{
		AppActivity.GetInstance().CompletedPurchase(PurchaseID);
	}
	
	public static void buy(final String m_payload, final String pid)
	{
		AppActivity.GetInstance().CallBuy(m_payload, pid);
	}
	
	public static String GetDeviceNumber()
	{
		return AppActivity.GetInstance().getDeviceNumber();
	}
	
	public static native String GetPublicKey();
	
	public static String GetOBBPath()
	{
		return AppActivity.GetInstance().GetOBBFileName();
	}

	public static void ShowGoogleReadyDialog(){
	}

	public static String GetFirebaseToken(){
		return FirebaseInstanceId.getInstance().getToken();
	}
	
	public static void ShowCheckPermissionState()
	{
		AppActivity.GetInstance().ShowCheckPermissionState();
	}
	
	public static void ShowCheckPermissionAlert(final String title, final String message, final String btnTxt)
	{
		AppActivity.GetInstance().ShowCheckPermissionStateAlert(title, message, btnTxt);
	}


	public static void GoogleLogin(){
	}
	
	public static void DoHighSpecFrame(){}
	public static void ShowProgressDialog(int bShow)
	{
	}

	public static void SendDialogMessage(String text, String title, String type, String formatter, int serial){
	}

	public static void SetCheckTimeAlarm(int TimeSet)
	{
		 
	}
	
	public static void ShowCDNDownLoadDialog(String name, String msg)
	{
	}
	
	public static void ShowCafe()
	{
		AppActivity.GetInstance().ShowCafe();
	}
	
	/**
	 * Shared by aes_encrypt and aes_decrypt; a ciphertext only decrypts with the IV bytes it was
	 * made with, so changing this array breaks previously encrypted strings.
	 */
	public static byte[] ivBytes = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * Encrypts the UTF-8 bytes with AES-CBC and PKCS5 padding, then Base64-encodes them with
	 * DEFAULT flags, which add line breaks. The key's UTF-8 bytes must be 16, 24 or 32 long, or
	 * init throws InvalidKeyException. Example: a 5-byte string pads to one 16-byte block, which
	 * becomes 24 Base64 characters plus a newline, while a 16-byte string gains a full padding
	 * block and becomes 32 bytes.
	 */
	public static String aes_encrypt(String str, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException
	{
		Log.d("AES256_Encode", "aes_encrypt!!!!");
		
		byte[] textBytes = str.getBytes("UTF-8");
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
		Cipher cipher =	Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

		return Base64.encodeToString(cipher.doFinal(textBytes), Base64.DEFAULT);
	}

	public static String aes_decrypt(String str, String key) throws UnsupportedEncodingException,
			NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
			IllegalBlockSizeException, BadPaddingException {
		// Reverses aes_encrypt: Base64 decode, decrypt with the same key and IV, strip the
		// padding, and read the bytes as UTF-8; a wrong key usually shows up as
		// BadPaddingException.
		byte[] textBytes = Base64.decode(str, Base64.DEFAULT);
		AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);
		SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
	
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
	
		return new String(cipher.doFinal(textBytes), "UTF-8");
	}

	public static native void SavePermissionState();
	
	public static void eventTrack(String ADID, String packageName, int isTest)
	{
		Log.d("Natives", "eventTrack");
	}

	public static void quit(){
	}

	private static final String AES_KEY = "YOUR_AES_KEY_PLACEHOLDER";

	public static void GC()
	{
		Log.d("AES256_Encode", "GC1!!!!");
		// Only requests a collection; the runtime is free to ignore it.
		System.gc();
		Log.d("AES256_Encode", "GC2!!!!");
	}

	public static void LogPrint(final String text){
		Log.d("LogPrint", text);
		 
	}
	
	public static void ToggleCafe(final String text)
	{
	}

	public static void PurchaseTracking(final String OrderId, final String Price)
	{
	}

	

	public static void RenewEventTracking(final String strActionName, final String strCnt)
	{
		// APP_OPEN and JOIN_GROUP ignore strCnt. LEVEL_UP and every other name send strCnt to
		// Firebase as a string parameter and to Facebook as the event value after parsing it as an
		// int, so a non-numeric strCnt throws NumberFormatException after the Firebase event is
		// already logged. Example: (LEVEL_UP, 12) logs Firebase LEVEL_UP with LEVEL_UP="12" and
		// Facebook LEVEL_UP with value 12.
		if(strActionName.equals("APP_OPEN"))
		{
			Bundle params = new Bundle();
			params.putString("APP_OPEN", "");
			AppActivity.GetInstance().mFirebaseAnalytics.logEvent("APP_OPEN", params);
			AppActivity.GetInstance().logger.logEvent("APP_OPEN");
		}
		else if(strActionName.equals("JOIN_GROUP"))
		{
			Bundle params = new Bundle();
			params.putString("JOIN_GROUP", "");
			AppActivity.GetInstance().mFirebaseAnalytics.logEvent("JOIN_GROUP", params);

			AppActivity.GetInstance().logger.logEvent("JOIN_GROUP");
		}
		else if(strActionName.equals("LEVEL_UP"))
		{
			Bundle params = new Bundle();
			params.putString("LEVEL_UP", strCnt);
			AppActivity.GetInstance().mFirebaseAnalytics.logEvent("LEVEL_UP", params);

			AppActivity.GetInstance().logger.logEvent("LEVEL_UP", Integer.parseInt(strCnt));
		}
		else
		{
			Bundle params = new Bundle();
			params.putString(strActionName, strCnt);
			AppActivity.GetInstance().mFirebaseAnalytics.logEvent(strActionName, params);

			AppActivity.GetInstance().logger.logEvent(strActionName, Integer.parseInt(strCnt));
		}
	}
	
	public static String GetDeviceLanguage()
	{
		return AppActivity.GetInstance().GetDeviceLanguage();
	}
}
