package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** A few bars that rise and fall while animating, and rest low when stopped. */
public class VisualizerView extends View {
    private static final int BARS = 5;
    private final Paint paint = new Paint();
    private long duration = 1000;
    private boolean animating;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
    }

    public void setAnimationDuration(long duration) {
        this.duration = duration;
    }

    public void startAnimation() {
        animating = true;
        invalidate();
    }

    public void stopAnimation() {
        animating = false;
        invalidate();
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float phase = (float) (SystemClock.uptimeMillis() % duration) / duration;
        float width = getWidth() / (2f * BARS - 1);
        for (int i = 0; i < BARS; i++) {
            float level = animating ? (float) (0.55 + 0.45 * Math.sin(2 * Math.PI * (phase + i * 0.3))) : 0.1f;
            canvas.drawRect(2 * i * width, getHeight() * (1 - level), (2 * i + 1) * width, getHeight(), paint);
        }
        if (animating) postInvalidateOnAnimation();
    }
}
