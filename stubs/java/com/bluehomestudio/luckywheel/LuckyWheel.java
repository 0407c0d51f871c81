// Stand-in for the LuckyWheel library's wheel: coloured sectors with text, a fixed pointer on top.
package com.bluehomestudio.luckywheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class LuckyWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<WheelItem> items = new ArrayList<>();
    private OnLuckyWheelReachTheTarget listener;
    private float angle;

    public LuckyWheel(Context context) {
        super(context);
    }

    public LuckyWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addWheelItems(List<WheelItem> wheelItems) {
        items = new ArrayList<>(wheelItems);
        invalidate();
    }

    public void setTextBold(boolean bold) {
        textPaint.setFakeBoldText(bold);
        invalidate();
    }

    public void setLuckyWheelReachTheTarget(OnLuckyWheelReachTheTarget listener) {
        this.listener = listener;
    }

    // Spins five turns and stops with item target (1-based) under the pointer.
    public void rotateWheelTo(int target) {
        float sweep = 360f / items.size();
        ValueAnimator animator = ValueAnimator.ofFloat(angle % 360, 5 * 360 + 360 - (target - 0.5f) * sweep);
        animator.setDuration(2500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null)
                    listener.onReachTarget();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        float sweep = 360f / items.size();
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        textPaint.setTextSize(r / 7);
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.save();
        canvas.rotate(angle, cx, cy);
        for (int i = 0; i < items.size(); i++) {
            WheelItem item = items.get(i);
            // Only each item's colour and text are drawn; this stub ignores the item's bitmap,
            // which the library's wheel draws in its sector.
            paint.setColor(item.color);
            canvas.drawArc(oval, -90 + i * sweep, sweep, true, paint);
            double mid = Math.toRadians(-90 + (i + 0.5) * sweep);
            textPaint.setColor(Color.luminance(item.color) > 0.5f ? Color.BLACK : Color.WHITE);
            canvas.drawText(item.text, cx + (float) Math.cos(mid) * r * 0.65f,
                    cy + (float) Math.sin(mid) * r * 0.65f + textPaint.getTextSize() / 3, textPaint);
        }
        canvas.restore();
        Path pointer = new Path();
        pointer.moveTo(cx - r / 10, cy - r);
        pointer.lineTo(cx + r / 10, cy - r);
        pointer.lineTo(cx, cy - r * 0.8f);
        pointer.close();
        paint.setColor(Color.DKGRAY);
        canvas.drawPath(pointer, paint);
    }
}
