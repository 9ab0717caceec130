// Stand-in for the HME video engine's render view factory (com.huawei.videoengine.ViERenderer).
package com.huawei.videoengine;

import android.content.Context;
import android.view.SurfaceView;

public class ViERenderer {
    private static SurfaceView localRenderer;

    public static SurfaceView CreateLocalRenderer(Context context) {
        if (localRenderer == null) {
            localRenderer = new SurfaceView(context);
        }
        return localRenderer;
    }

    public static void FreeLocalRenderResource() {
        localRenderer = null;
    }

    public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
        return new SurfaceView(context);
    }
}
