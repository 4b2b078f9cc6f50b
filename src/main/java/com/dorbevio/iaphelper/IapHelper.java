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
	static final int REQUEST_CODE = 15131;
	static final int BILLING_API = 3;

	Activity activity_;
	Context context_;
	IInAppBillingService service_ = null;
	boolean bound_ = false;

	int purchaseID_ = 0;
	String pid_ = null;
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
		try
		{
			if(service_ == null)
			{
				throw new RemoteException("no store");
			}
			Bundle answer = service_.getBuyIntent(BILLING_API, context_.getPackageName(), pid, "inapp", payload);
			PendingIntent buyIntent = answer.getParcelable("BUY_INTENT");
			if(answer.getInt("RESPONSE_CODE") != 0 || buyIntent == null)
			{
				throw new RemoteException("store refused: " + answer.getInt("RESPONSE_CODE"));
			}
			activity_.startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
		}
		catch(RemoteException | IntentSender.SendIntentException e)
		{
			Log.e("IapHelper", "Buy " + pid + ": " + e.getMessage());
			Natives.FailedPayment(purchaseID_);
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode != REQUEST_CODE)
		{
			return false;
		}
		int response = data == null ? -1 : data.getIntExtra("RESPONSE_CODE", 0);
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data == null ? null : data.getStringExtra("INAPP_DATA_SIGNATURE");
		try
		{
			if(resultCode != Activity.RESULT_OK || response != 0 || purchaseData == null)
			{
				throw new JSONException("no purchase: result " + resultCode + ", response " + response);
			}
			purchaseTokens_.put(purchaseID_, new JSONObject(purchaseData).getString("purchaseToken"));
			String receipt = new JSONObject().put("purchaseData", purchaseData).put("signature", signature).toString();
			Natives.PaymentProducts(pid_, receipt, purchaseID_);
		}
		catch(JSONException e)
		{
			Log.e("IapHelper", "Purchase " + pid_ + ": " + e.getMessage());
			Natives.FailedPayment(purchaseID_);
		}
		return true;
	}

	public void Consume(int PurchaseID)
	{
		String token = purchaseTokens_.get(PurchaseID);
		try
		{
			if(token == null || service_ == null)
			{
				throw new RemoteException("no purchase " + PurchaseID + " to consume");
			}
			int response = service_.consumePurchase(BILLING_API, context_.getPackageName(), token);
			if(response != 0)
			{
				throw new RemoteException("store refused to consume: " + response);
			}
			purchaseTokens_.remove(PurchaseID);
		}
		catch(RemoteException e)
		{
			Natives.ReportFromIabError(e.getMessage());
		}
	}
}
