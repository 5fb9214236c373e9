/*
 * Canvas save proxy for Android P and later that forwards save() straight to the wrapped canvas.
 */
package com.ralvato.torvino.app.rome.lite.Common.UXClasses;

import android.graphics.Canvas;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

@RequiresApi(api = Build.VERSION_CODES.P)
class AndroidPCanvasSaveProxy implements CanvasSaveProxy {
    /**
     * The log tag uses the interface's name, not this class's.
     */
    private static final String TAG = CanvasSaveProxy.class.getSimpleName();

    private final Canvas mCanvas;

    AndroidPCanvasSaveProxy(Canvas canvas) {
        Log.d(TAG, "New AndroidPCanvasSaveProxy");
        mCanvas = canvas;
    }

    @Override
    public int save() {
        return mCanvas.save();
    }

    /**
     * Compares by identity, so it is true only for the exact Canvas instance this proxy was built
     * with.
     */
    @Override
    public boolean isFor(Canvas canvas) {
        return canvas == mCanvas;
    }
}
