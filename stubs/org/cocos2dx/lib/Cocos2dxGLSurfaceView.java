// Stand-in for the Cocos2d-x engine's GL surface view: no renderer is set, and queueEvent runs
// each Runnable in order on one thread of its own, which stands in for the GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static Cocos2dxGLSurfaceView sInstance;

    private final ExecutorService glThread = Executors.newSingleThreadExecutor();

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    @Override
    public void queueEvent(Runnable r) {
        glThread.execute(r);
    }
}
