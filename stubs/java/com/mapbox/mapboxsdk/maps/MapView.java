// Stand-in for com.mapbox.mapboxsdk.maps.MapView of the Mapbox Maps SDK for Android 5.x: the map's
// view. It holds one plain child view (where the real map has its drawing surface) showing a plain
// background colour, hands out its MapboxMap through getMapAsync once it has been laid out, and
// turns a tap into the map's click listeners. No style or tiles are loaded.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

    private final MapboxMap mapboxMap;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waitingForLayout = new ArrayList<>();
    private String styleUrl;
    private PointF tapDown;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xF2, 0xF2, 0xEF));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapboxMap = new MapboxMap(this);
    }

    /** Kept only: the stand-in draws no style. */
    public void setStyleUrl(String url) {
        styleUrl = url;
    }

    /** Answers on the main thread, once the view has been laid out. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (isLaidOut()) {
            answer(callback);
        } else {
            waitingForLayout.add(callback);
        }
    }

    private void answer(final OnMapReadyCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mapboxMap);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (OnMapReadyCallback callback : waitingForLayout) {
            answer(callback);
        }
        waitingForLayout.clear();
    }

    /** A press released without moving further than the touch slop is a tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            tapDown = new PointF(event.getX(), event.getY());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP && tapDown != null
                    && Math.hypot(event.getX() - tapDown.x, event.getY() - tapDown.y)
                    <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                mapboxMap.onTap(new PointF(event.getX(), event.getY()));
            }
            tapDown = null;
        }
        return true;
    }
}
