// Stand-in for the Cocos2d-x engine's activity, which this project does not hold: it only
// creates the game's surface view and shows it. No engine, renderer or Lua VM runs here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new Cocos2dxGLSurfaceView(this));
    }
}
