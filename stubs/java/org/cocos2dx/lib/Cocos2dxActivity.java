// Stand-in for the Cocos2d-x engine's activity: an Activity whose onCreate loads the game's native
// library, cocos2dlua (stubs/jni). It draws nothing; its render thread, where Lua runs, only runs
// what runOnGLThread hands it.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

public class Cocos2dxActivity extends Activity {

    private static final Handler glThread = startGLThread();

    private static Handler startGLThread() {
        HandlerThread thread = new HandlerThread("GLThread");
        thread.start();
        return new Handler(thread.getLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.loadLibrary("cocos2dlua");
    }

    public void runOnGLThread(Runnable runnable) {
        glThread.post(runnable);
    }
}
