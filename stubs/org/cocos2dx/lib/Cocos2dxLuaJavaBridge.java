// Stand-in for the Cocos2d-x Lua bridge: the game's Lua scripts are not part of this project, so a
// call into a Lua global function is only logged, as name(value), under this class's name.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaGlobalFunctionWithString(String name, String value) {
        Log.i("Cocos2dxLuaJavaBridge", name + "(" + value + ")");
        return 0;
    }
}
