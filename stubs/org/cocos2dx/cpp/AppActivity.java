// Stand-in for the Cocos2d-x game: a plain activity in place of the game's engine.
package org.cocos2dx.cpp;

import android.app.Activity;

public class AppActivity extends Activity {
}
