/*
 * Helpers for the Robolectric tests: launcherIntent builds the launcher's intent for this app,
 * launch runs AppActivity to resumed with it, and logged searches the messages Robolectric
 * captured from Log.
 */
package com.dorbevio.sop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the launcher does, and reads what the stand-ins logged. */
final class Game {
    static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        // An installed app always has a signing certificate; Robolectric's package has none.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082016b30820114a003020102")};
        // Resolved from the manifest's launcher entry; LaunchTest checks that it names
        // AppActivity.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    static AppActivity launch() {
        return Robolectric.buildActivity(AppActivity.class, launcherIntent()).setup().get();
    }

    /** Whether a stand-in logged this line under this tag ("Game" is the game's C++ side). */
    static boolean logged(String tag, String line) {
        // Whole messages must match exactly; a message with extra text does not count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(line));
    }
}
