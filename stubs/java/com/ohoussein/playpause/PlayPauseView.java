// Stands in for PlayPauseView (com.ohoussein.playpause.PlayPauseView): a round button that shows
// a play triangle or two pause bars, drawn on a circle in the theme's accent colour. The change
// is drawn at once, without the original's morphing animation. PlayPauseView is not served by
// the package registry.
package com.ohoussein.playpause;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class PlayPauseView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path icon = new Path();
    private boolean isPlay = true;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue accent = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                && accent.type >= TypedValue.TYPE_FIRST_COLOR_INT && accent.type <= TypedValue.TYPE_LAST_COLOR_INT;
        circlePaint.setColor(found ? accent.data : Color.DKGRAY);
        iconPaint.setColor(Color.WHITE);
    }

    /**
     * Shows the play triangle when isPlay is true, the pause bars otherwise.
     */
    public void change(boolean isPlay, boolean withAnimation) {
        if (this.isPlay == isPlay) return;
        this.isPlay = isPlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float r = Math.min(w, h) / 2f;
        canvas.drawCircle(cx, cy, r, circlePaint);
        float s = r / 2f;
        icon.reset();
        if (isPlay) {
            icon.moveTo(cx - s * 0.7f, cy - s);
            icon.lineTo(cx + s, cy);
            icon.lineTo(cx - s * 0.7f, cy + s);
            icon.close();
        } else {
            icon.addRect(cx - s * 0.8f, cy - s, cx - s * 0.25f, cy + s, Path.Direction.CW);
            icon.addRect(cx + s * 0.25f, cy - s, cx + s * 0.8f, cy + s, Path.Direction.CW);
        }
        canvas.drawPath(icon, iconPaint);
    }
}
