package com.cn.dorlavex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is cut to a shape through a SRC_IN Xfermode: a circle when the view is
 * square (avatars), otherwise a rectangle with rounded corners (cover pictures).
 */
public class RoundImageViewByXfermode extends ImageView {
    private static final int CORNER_RADIUS_DP = 8;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint();
    private final RectF bounds = new RectF();
    private final float cornerRadius;

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        cornerRadius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    /**
     * The shape is drawn into one layer, then the image is drawn into a second layer that is
     * composited onto the shape with SRC_IN, so only the image inside the shape stays.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        bounds.set(0, 0, width, height);
        int saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);
        if (width == height) {
            canvas.drawOval(bounds, shapePaint);
        } else {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, shapePaint);
        }
        canvas.saveLayer(bounds, imagePaint, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
