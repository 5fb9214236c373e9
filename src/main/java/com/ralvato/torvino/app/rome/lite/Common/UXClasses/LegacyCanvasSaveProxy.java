/*
 * Wraps one Canvas so its save call keeps only the clip, and isFor tells by identity whether a
 * given canvas is that same one.
 */
package com.ralvato.torvino.app.rome.lite.Common.UXClasses;

import android.graphics.Canvas;

/**
 * Before API 28: saves only the clip, as Canvas.save(Canvas.CLIP_SAVE_FLAG).
 */
class LegacyCanvasSaveProxy implements CanvasSaveProxy {
    private final Canvas mCanvas;

    LegacyCanvasSaveProxy(Canvas canvas) {
        mCanvas = canvas;
    }

    @Override
    public int save() {
        return mCanvas.save(Canvas.CLIP_SAVE_FLAG);
    }

    @Override
    public boolean isFor(Canvas canvas) {
        return canvas == mCanvas;
    }
}
