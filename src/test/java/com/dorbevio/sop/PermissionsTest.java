/*
 * Drives the exit dialog and the permission flow. The back key or handler message 1 raises an exit
 * prompt, and the button of ShowCheckPermissionAlert requests BROADCAST_PERMISSIONS under request
 * code 1234. onRequestPermissionsResult with that code then either signs in to game services and
 * saves the state, or shows the refusal dialog.
 */
package com.dorbevio.sop;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

/** The dialogs and permission requests that the game and the back key start. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private final AppActivity activity = Game.launch();

    /**
     * Fails the test unless the most recent dialog is on screen.
     */
    private static AlertDialog shown() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backKeyAndHandlerAskBeforeExitAndCancelKeepsTheGame() {
        // onKeyDown returns true, so the back key is consumed and does not close the activity at
        // once.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = shown();
        assertEquals("Are You Sure Exit?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted to the main looper so that the dismissal takes effect before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // What=1 on AppActivity.handler opens the same exit prompt, as the next check shows.
        AppActivity.handler.sendEmptyMessage(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Are You Sure Exit?", shadowOf(shown()).getMessage().toString());
    }

    @Test
    public void theAlertAsksForEveryMissingPermission() {
        Natives.ShowCheckPermissionAlert("Permissions", "The game needs them", "OK");
        AlertDialog dialog = shown();
        assertEquals("Permissions", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // 1234 is also the code that the tests below pass to onRequestPermissionsResult.
        assertEquals(1234, request.requestCode);
        assertArrayEquals(activity.BROADCAST_PERMISSIONS, request.requestedPermissions);
    }

    @Test
    public void grantedAccountsAndStorageSignInAndReachTheGame() {
        // Returns false while GET_ACCOUNTS is not granted, and asks for that one permission at
        // once.
        assertFalse(activity.IsCheckGooglePermission());
        assertArrayEquals(new String[] {GET_ACCOUNTS}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED; with every permission granted, the
        // game signs in and the state is saved.
        activity.onRequestPermissionsResult(1234,
                new String[] {GET_ACCOUNTS, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, new int[] {0, 0, 0});

        assertTrue(Game.logged("SonarFramework", "gameServicesSignIn true"));
        assertTrue(Game.logged("Game", "SavePermissionState"));
    }

    @Test
    public void aRefusedPermissionShowsTheDialogThatClosesTheGame() {
        Natives.ShowCheckPermissionState();
        // One denial, for writing storage, is enough for the refusal dialog and leaves the state
        // unsaved.
        activity.onRequestPermissionsResult(1234,
                new String[] {GET_ACCOUNTS, WRITE_EXTERNAL_STORAGE}, new int[] {0, -1});

        AlertDialog dialog = shown();
        assertEquals(activity.getString(R.string.permission_ignore_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.permission_btn), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(Game.logged("Game", "SavePermissionState"));
    }
}
