/*
 * Custom view drawing five bars; while animating, each onDraw asks for another frame, and the
 * phase comes from the uptime clock, so the motion follows real time.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Five bars that rise and fall while animating, and rest low when stopped. */
public class VisualizerView extends View {
    private final Paint paint = new Paint();
    private long duration = 1000;
    private boolean animating;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3F51B5);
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
        // duration must be above zero. With 1000 ms and uptime 1250 the phase is π/2; each bar
        // adds i radians, and its height runs between 10% and 100% of the view.
        double phase = 2 * Math.PI * (SystemClock.uptimeMillis() % duration) / duration;
        // Nine equal columns: bars take even columns 0, 2, 4, 6, 8 and gaps the odd ones.
        float width = getWidth() / 9f;
        for (int i = 0; i < 5; i++) {
            double level = animating ? 0.55 + 0.45 * Math.sin(phase + i) : 0.1;
            canvas.drawRect(2 * i * width, (float) (getHeight() * (1 - level)), (2 * i + 1) * width, getHeight(), paint);
        }
        if (animating) postInvalidateOnAnimation();
    }
}
