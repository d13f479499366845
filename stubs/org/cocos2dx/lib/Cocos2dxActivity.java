// Stand-in for the cocos2d-x engine's activity (the engine is not rebuilt here): no renderer
// and no GL thread run, so runOnGLThread runs the work at once on the calling thread.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        // The engine queues this for its GL thread instead.
        runnable.run();
    }
}
