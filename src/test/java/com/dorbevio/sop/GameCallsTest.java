/*
 * Each test launches the game under Robolectric, then calls a Natives entry or feeds the activity
 * a result. It checks the effect through log lines, Robolectric's shadows or return values.
 */
package com.dorbevio.sop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.facebook.login.LoginManager;

import java.io.File;

import javax.crypto.BadPaddingException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The game's calls into the Java half, and the answers that reach the game. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * JUnit builds a new instance per test, so every test starts its own game.
     */
    private final AppActivity activity = Game.launch();

    @Test
    public void facebookLoginResultReachesTheGame() {
        // A RESULT_OK carrying a token counts as a login; the game gets the token and the ordinal
        // of kLoginType_Facebook.
        activity.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_TOKEN, "fb-token"));
        assertTrue(Game.logged("Game", "CompletedLoginFunc fb-token " + TOFUtils.kLoginType.kLoginType_Facebook.ordinal()));

        activity.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_CANCELED, null);
        assertTrue(Game.logged("Game", "CanceledLoginFunc"));

        // Cleared so that the next check cannot pass on the CanceledLoginFunc line left by the
        // cancel above.
        ShadowLog.clear();
        // RESULT_OK without a token goes to the callback's onError, and the game hears that as a
        // cancel too.
        activity.onActivityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent()); // a failed login
        assertTrue(Game.logged("Game", "CanceledLoginFunc"));
    }

    @Test
    public void pushMessagePostsANotificationThatOpensTheGame() {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "New stage");
        // startCommand passes the intent's extras to onMessageReceived, and the message extra
        // becomes the notification's text.
        Robolectric.buildService(MyFirebaseMessageingService.class, message).create().startCommand(0, 1);

        // The service posts its notification under id 0.
        Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("New stage", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.mipmap.icon_small, notification.getSmallIcon().getResId());
        assertEquals(AppActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eventsReachFirebaseAndFacebook() {
        Natives.RenewEventTracking("APP_OPEN", "");
        Natives.RenewEventTracking("JOIN_GROUP", "");
        Natives.RenewEventTracking("LEVEL_UP", "5");
        Natives.RenewEventTracking("stage_clear", "3");

        // Each entry is name=value. Firebase gets a bundle with the value under the event's own
        // name, empty for APP_OPEN and JOIN_GROUP. Facebook gets only the name for an empty value,
        // and otherwise the number as a double, so 5 logs as 5.0.
        for (String event : new String[] {"APP_OPEN=", "JOIN_GROUP=", "LEVEL_UP=5", "stage_clear=3"}) {
            String name = event.substring(0, event.indexOf('='));
            assertTrue(event, Game.logged("FirebaseAnalytics", "logEvent " + name + " Bundle[{" + event + "}]"));
        }
        assertTrue(Game.logged("AppEventsLogger", "logEvent APP_OPEN"));
        assertTrue(Game.logged("AppEventsLogger", "logEvent JOIN_GROUP"));
        assertTrue(Game.logged("AppEventsLogger", "logEvent LEVEL_UP 5.0"));
        assertTrue(Game.logged("AppEventsLogger", "logEvent stage_clear 3.0"));
    }

    @Test
    public void aesRoundTripsOnlyWithTheSameKey() throws Exception {
        String key = "0123456789abcdef0123456789abcdef";
        String secret = Natives.aes_encrypt("gold=1200", key);
        assertNotEquals("gold=1200", secret);
        assertEquals("gold=1200", Natives.aes_decrypt(secret, key));
        // A wrong key may throw BadPaddingException or yield other text; either way the plain text
        // must not come back.
        try {
            assertNotEquals("gold=1200", Natives.aes_decrypt(secret, "fedcba9876543210fedcba9876543210"));
        } catch (BadPaddingException expected) {
        }
    }

    @Test
    public void deviceLanguageCodes() {
        // Korean gives 0, English 1 and Chinese 2; any other language, here French, also gives 0.
        String[][] cases = {{"ko", "0"}, {"en", "1"}, {"zh", "2"}, {"fr", "0"}};
        for (String[] languageAndCode : cases) {
            RuntimeEnvironment.setQualifiers(languageAndCode[0]);
            // Relaunched so that the game reads the new qualifiers.
            Game.launch();
            assertEquals(languageAndCode[0], languageAndCode[1], Natives.GetDeviceLanguage());
        }
    }

    @Test
    public void cafeOpensInTheBrowser() {
        Natives.ShowCafe();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The cafe opens as an ACTION_VIEW intent, so the device's browser handles the address.
        assertEquals("https://community.example/cafe", browser.getDataString());
    }

    @Test
    public void factsForTheGame() {
        // Named main.<versionCode>.<package>.obb in the OBB folder; the test package's version
        // code gives main.1 here.
        assertEquals(new File(activity.getObbDir(), "main.1.com.dorbevio.sop.obb").getPath(), Natives.GetOBBPath());
        // The token is read once into AppActivity.firebaseToken and must not be empty.
        assertEquals(AppActivity.firebaseToken, Natives.GetFirebaseToken());
        assertNotEquals("", Natives.GetFirebaseToken());
        assertEquals("", Natives.GetDeviceNumber());
    }

    @Test
    public void savedFieldsAreReadBackFromTheNamedFile() {
        // Written through the activity and read through the application context; both use the file
        // named by tof_data_name, which the last check reads directly.
        PreferenceManagers saved = new PreferenceManagers(activity);
        saved.SetIntField("stage", 12);
        saved.SetBoolField("sound", true);
        saved.SetStringField("name", "hero");

        PreferenceManagers read = new PreferenceManagers(activity.getApplicationContext());
        assertEquals(12, read.GetIntField("stage", 0));
        assertEquals(true, read.GetBoolField("sound", false));
        assertEquals("hero", read.GetStringField("name", ""));
        // A key that was never written gives the caller's default.
        assertEquals(3, read.GetIntField("unset", 3));
        assertEquals(12, activity.getSharedPreferences(activity.getString(R.string.tof_data_name), Context.MODE_PRIVATE)
                .getInt("stage", 0));
    }

    @Test
    public void logPrintReachesTheLog() {
        // LogPrint writes the game's text under the tag LogPrint.
        Natives.LogPrint("stage 3 loaded");
        assertTrue(Game.logged("LogPrint", "stage 3 loaded"));
    }
}
