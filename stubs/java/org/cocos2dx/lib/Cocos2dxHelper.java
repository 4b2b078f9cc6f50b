// Stand-in for the Cocos2d-x engine's helper: the facts about the app that the engine keeps.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;

public class Cocos2dxHelper {
    /** The expansion file that Android names for this app in its OBB folder. */
    public static String obbFileName = "";

    static void init(Context context) throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        obbFileName = new File(context.getObbDir(), "main." + versionCode + "." + context.getPackageName() + ".obb").getPath();
    }
}
