/*
 * A ValueAnimator sweeps angle from 0 to 360 degrees every 1200 ms and repeats until stopped. Each
 * update invalidates the view, and onDraw rotates the canvas by that angle about the centre before
 * drawing a square. startAnim and stopAnim share the animator field, which is non-null exactly
 * while running.
 */
package io.virtualapp.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** Loading indicator: a plain square turning round while the animation runs. */
public class TwoGearsView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float angle;

    public TwoGearsView(Context context) {
        this(context, null);
    }

    public TwoGearsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF888888);
    }

    public void startAnim() {
        // A second call while running does nothing, so animators never stack.
        if (animator != null) return;
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            angle = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnim() {
        if (animator != null) {
            animator.cancel();
            // Clearing the field lets a later startAnim build a fresh animator.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The half-side is a quarter of the smaller dimension. For a 200x100 view, cx is 100, cy
        // is 50 and r is 25, giving a 50-pixel square.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) / 2f;
        canvas.save();
        canvas.rotate(angle, cx, cy);
        canvas.drawRect(cx - r, cy - r, cx + r, cy + r, paint);
        canvas.restore();
    }
}
