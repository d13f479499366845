// Stand-in for the cocos2d-x engine's Lua bridge (the engine is not rebuilt here): no Lua runs,
// so each call writes one Log line, tag "Lua", with the function handle and the value.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        Log.d("Lua", "call " + luaFunctionId + " " + value);
        // This always returns 0 here, while the engine returns the Lua function's result.
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        Log.d("Lua", "release " + luaFunctionId);
        return 0;
    }
}
