/*
 * Chooses the CanvasSaveProxy implementation by the running SDK level: the Android P proxy on API
 * 28 and above, LegacyCanvasSaveProxy below.
 */
package com.ralvato.torvino.app.rome.lite.Common.UXClasses;

import android.graphics.Canvas;
import android.os.Build;

public class CanvasSaveProxyFactory {
    public CanvasSaveProxy create(Canvas canvas){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return new AndroidPCanvasSaveProxy(canvas);
        else
            return new LegacyCanvasSaveProxy(canvas);
    }
}
