/*
 * Runs purchases through IapHelper against a billing service that the test binds itself. Store
 * answers every buy with an intent carrying the product and payload, and it records the consumed
 * token. A test can so follow a sale from Natives.buy through the activity result to the game's
 * PaymentProducts line, and back to Natives.consume.
 */
package com.dorbevio.sop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /** A store of the test's own that sells every product. */
    static class Store extends IInAppBillingService.Stub {
        String consumedToken;

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            Bundle answer = new Bundle();
            Intent buy = new Intent("store.BUY").putExtra("sku", sku).putExtra("payload", payload);
            answer.putParcelable("BUY_INTENT",
                    PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, buy, PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumedToken = purchaseToken;
            return 0;
        }
    }

    private final Store store = new Store();

    private AppActivity launchWithStore() {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Registered before launch because the helper binds while the activity is created; the
        // idle below delivers onServiceConnected, so the service is set before any buy.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingService"), store);
        AppActivity activity = Game.launch();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void withNoStoreABuyFails() {
        // No binding is registered, so the helper never gets a service and the first buy fails as
        // purchase 1.
        Game.launch();
        shadowOf(Looper.getMainLooper()).idle();

        Natives.buy("payload", "gem_100");

        assertTrue(Game.logged("Game", "FailedPayment 1"));
    }

    @Test
    public void aSaleReachesTheGameAndIsConsumed() {
        AppActivity activity = launchWithStore();

        Natives.buy("payload", "gem_100");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("gem_100", started.getStringExtra("sku"));
        assertEquals("payload", started.getStringExtra("payload"));

        Intent result = new Intent()
                .putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gem_100\",\"purchaseToken\":\"token-7\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmVk");
        // Delivers the result to the activity's onActivityResult with the request code of the
        // started intent.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);

        List<ShadowLog.LogItem> gameLog = ShadowLog.getLogsForTag("Game");
        String said = gameLog.get(gameLog.size() - 1).msg;
        assertTrue(said, said.startsWith("PaymentProducts gem_100 {") && said.contains("token-7") && said.contains("c2lnbmVk"));
        // The purchase ID is the last word of the line; the receipt JSON holds no spaces here.
        int purchaseID = Integer.parseInt(said.substring(said.lastIndexOf(' ') + 1));

        Natives.consume(purchaseID);
        assertEquals("token-7", store.consumedToken);
    }

    @Test
    public void aCancelledBuyFails() {
        AppActivity activity = launchWithStore();

        Natives.buy("payload", "gem_100");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // No data reads as response -1, so the buy fails under ID 1.
        shadowOf(activity).receiveResult(started, Activity.RESULT_CANCELED, null);

        assertTrue(Game.logged("Game", "FailedPayment 1"));
    }
}
