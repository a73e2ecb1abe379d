// Stand-in for the Cocos2d-x engine's JS bridge: there is no script engine here, so each line sent
// to the game's script is written to the log.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
    }
}
