// Stand-in for the Sonar framework's Play Games calls: a sign-in request is logged, no service is reached.
package sonar.systems.framework;

import android.util.Log;

public class SonarFrameworkFunctions {
    public static void gameServicesSignIn(boolean showUI) {
        Log.d("SonarFramework", "gameServicesSignIn " + showUI);
    }
}
