/*
 * Shared interpolator instances and a clamped linear mapping helper for animation code. Callers
 * can reuse the static interpolators rather than building new ones.
 */
package app.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public abstract class AnimationUtils {
    public static final AnticipateInterpolator anticipateInterpolator = new AnticipateInterpolator();
    public static final AccelerateDecelerateInterpolator easeInterpolator = new AccelerateDecelerateInterpolator();
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator();

    /**
     * Maps point from the range startPoint..endPoint onto startValue..endValue and clamps outside
     * it. For example, values 0..100 over points 10..20 at point 15 give 50. When startPoint
     * equals endPoint, one of the early returns always fires, so the division never sees a zero
     * width.
     */
    public static float lerp(float startValue, float endValue, float startPoint, float endPoint, float point) {
        if (point <= startPoint) {
            return startValue;
        }
        if (point >= endPoint) {
            return endValue;
        }
        return ((endValue - startValue) * ((point - startPoint) / (endPoint - startPoint))) + startValue;
    }

    static {
        new DecelerateInterpolator();
    }
}
