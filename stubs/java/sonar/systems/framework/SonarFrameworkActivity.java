// Stand-in for the Sonar framework's activity: the engine's activity, with nothing added.
package sonar.systems.framework;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SonarFrameworkActivity extends Cocos2dxActivity {
}
