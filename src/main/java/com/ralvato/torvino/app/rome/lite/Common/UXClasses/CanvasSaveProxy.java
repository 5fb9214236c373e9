package com.ralvato.torvino.app.rome.lite.Common.UXClasses;

import android.graphics.Canvas;

/**
 * Wraps Canvas.save() so it can be handled per Android version.
 */
public interface CanvasSaveProxy {
    /**
     * Passes through to Canvas.save() on the wrapped canvas.
     */
    public int save();

    /**
     * Implementations report whether they wrap the given canvas.
     */
    public boolean isFor(Canvas canvas);
}
