// Stand-in for the Cocos2d-x engine's activity: no renderer; it loads the game's native library
// named by the manifest's android.app.lib_name, as the engine does.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public void setEnableVirtualButton(boolean value) {
        Log.d("Cocos2dxActivity", "virtual buttons: " + value);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns without calling finish, unlike the engine, which finishes this second activity.
        if (!isTaskRoot()) {
            return; // a second start from the launcher: the game stays with the task's root activity
        }
        sContext = this;
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            System.loadLibrary(metaData.getString("android.app.lib_name"));
            Cocos2dxHelper.init(this);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
