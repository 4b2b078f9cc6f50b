/*
 * Checks a start from the launcher. The intent must reach AppActivity, and setup must bring it to
 * resumed with the screen kept on and messaging, the native library and the purchase helper set
 * up. A second launcher start must be finished while the first game stays current.
 */
package com.dorbevio.sop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherIntentStartsTheGame() {
        // Also prints the captured log lines to standard output.
        ShadowLog.stream = System.out;
        Intent intent = Game.launcherIntent();
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());

        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();

        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(Game.logged("FirebaseMessaging", "subscribeToTopic news"));
        assertTrue(Game.logged("Game", "game library loaded"));
        assertNotNull(activity.GetIapHelper());
        assertEquals(activity, AppActivity.GetInstance());
    }

    @Test
    public void secondStartFromTheLauncherLeavesTheRunningGame() {
        AppActivity game = Game.launch();
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class, Game.launcherIntent());
        // Not the task root, as when the launcher starts the app into a running task; the engine
        // activity's onCreate then returns early without setting up the game.
        shadowOf(second.get()).setIsTaskRoot(false);

        second.create();
        assertTrue(second.get().isFinishing());
        assertEquals(game, AppActivity.GetInstance());
    }
}
