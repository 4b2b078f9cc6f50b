/*
 * Binds to the store's billing service in onCreate; the binder reaches service_ later through
 * onServiceConnected, and Buy and Consume fail while it is null. Buy asks the service for a buy
 * intent and starts it for a result. The activity must pass its results to onActivityResult, which
 * sends the receipt to the game through Natives. The game then calls Consume with the same
 * purchase ID to spend the stored token. purchaseID_ and pid_ hold only the latest Buy, so buys
 * must run one at a time for each result to be reported under its own ID and product.
 */
package com.dorbevio.iaphelper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.SparseArray;

import com.android.vending.billing.IInAppBillingService;
import com.dorbevio.sop.Natives;

import org.json.JSONException;
import org.json.JSONObject;

// Google Play's in-app billing (version 3): buys through the store's buy intent, hands each purchase to
// the game under a PurchaseID, and consumes it when the game has checked it.
public class IapHelper implements ServiceConnection
{
	/**
	 * onActivityResult leaves results with any other code to the caller, so this must differ from
	 * the activity's other request codes.
	 */
	static final int REQUEST_CODE = 15131;
	static final int BILLING_API = 3;

	Activity activity_;
	Context context_;
	IInAppBillingService service_ = null;
	boolean bound_ = false;

	/**
	 * Grows on every Buy, including failed ones, so the first Buy after construction is purchase
	 * 1.
	 */
	int purchaseID_ = 0;
	String pid_ = null;
	/**
	 * Purchase tokens by purchase ID, kept from a sale until Consume succeeds.
	 */
	SparseArray<String> purchaseTokens_ = new SparseArray<String>();

	public IapHelper(Activity activity, Context context)
	{
		activity_ = activity;
		context_ = context;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		bound_ = context_.bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	public void onDestroy()
	{
		if(bound_)
		{
			context_.unbindService(this);
			bound_ = false;
		}
		service_ = null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		service_ = IInAppBillingService.Stub.asInterface(binder);
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		service_ = null;
	}

	public void Buy(String payload, String pid)
	{
		purchaseID_++;
		pid_ = pid;
		if(service_ == null)
		{
			Fail("no store");
			return;
		}
		try
		{
			Bundle answer = service_.getBuyIntent(BILLING_API, context_.getPackageName(), pid, "inapp", payload);
			int response = answer.getInt("RESPONSE_CODE");
			PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
			// Zero is the store's success code; any other code, or no intent, ends this purchase
			// through Fail.
			if(response != 0 || buyIntent == null)
			{
				Fail("store refused: " + response);
				return;
			}
			activity_.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
		}
		catch(RemoteException | IntentSender.SendIntentException e)
		{
			Fail(e.toString());
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode != REQUEST_CODE)
		{
			return false;
		}
		// No data gives -1 and so a failure, but a result that lacks RESPONSE_CODE reads as 0 and
		// passes.
		int response = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		if(resultCode != Activity.RESULT_OK || response != 0 || purchaseData == null)
		{
			Fail("no purchase: result " + resultCode + ", response " + response);
			return true;
		}
		try
		{
			// Saved before the game hears of the sale so that Consume can find the token; purchase
			// data without purchaseToken throws and goes to Fail.
			purchaseTokens_.put(purchaseID_, new JSONObject(purchaseData).getString("purchaseToken"));
			String receipt = new JSONObject().put("purchaseData", purchaseData)
					.put("signature", data.getStringExtra("INAPP_DATA_SIGNATURE")).toString();
			Natives.PaymentProducts(pid_, receipt, purchaseID_);
		}
		catch(JSONException e)
		{
			Fail(e.toString());
		}
		return true;
	}

	void Fail(String why)
	{
		Log.e("IapHelper", "Purchase " + purchaseID_ + " of " + pid_ + " failed: " + why);
		Natives.FailedPayment(purchaseID_);
	}

	/**
	 * Errors here go to ReportFromIabError, not FailedPayment; the token is removed only on
	 * response 0, so a refused or failed consume can be retried with the same ID.
	 */
	public void Consume(int PurchaseID)
	{
		String token = purchaseTokens_.get(PurchaseID);
		if(token == null || service_ == null)
		{
			Natives.ReportFromIabError("no purchase " + PurchaseID + " to consume");
			return;
		}
		try
		{
			int response = service_.consumePurchase(BILLING_API, context_.getPackageName(), token);
			if(response != 0)
			{
				Natives.ReportFromIabError("store refused to consume purchase " + PurchaseID + ": " + response);
				return;
			}
			purchaseTokens_.remove(PurchaseID);
		}
		catch(RemoteException e)
		{
			Natives.ReportFromIabError(e.toString());
		}
	}
}
