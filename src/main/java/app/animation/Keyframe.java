/*
 * Holds one animation segment between two values over a frame range, and converts its frames into
 * 0–1 progress along a Lottie composition. Progress and the float and int views of the values are
 * computed on first request and cached in fields. Each getter compares its field against that
 * field's initial value to tell whether it has been filled yet. A keyframe built from a single
 * value has no composition and no interpolator, and reports progress 0 to 1.
 */
package app.animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    private final LottieComposition composition;
    public final T startValue;
    public T endValue;

    public final float startFrame;
    public Float endFrame;

    /**
     * Cached unboxed values, filled by the getters below; reading them requires T to be Float or
     * Integer respectively.
     */
    private float startFloatValue = -3987645.8f;
    private float endFloatValue = -3987645.8f;

    private int startIntValue = 784923401;
    private int endIntValue = 784923401;

    /**
     * Float.MIN_VALUE marks progress as not yet computed.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    public final Interpolator interpolator;

    public PointF startPoint = null;
    public PointF endPoint = null;

    public Keyframe(LottieComposition composition, T startValue, T endValue,
                    Interpolator interpolator, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Constant keyframe: start and end are the same value, and the null composition makes the
     * progress getters return the fixed 0 and 1.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * The argument is a progress value, not a frame number, tested against the half-open range
     * [start, end), so a value equal to the end belongs to the next keyframe.
     */
    public boolean containsFrame(float frame) {
        return frame >= getStartProgress() && frame < getEndProgress();
    }

    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        } else if (endProgress == Float.MIN_VALUE) {
            // An open-ended keyframe runs to the end of the composition.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // Example: a composition starting at frame 0 with 100 frames and a keyframe from
                // 25 to 75 gives 0.25 + 50/100 = 0.75.
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgress = getStartProgress() + durationProgress;
            }
        }
        return endProgress;
    }

    public float getEndFloatValue() {
        // Casts on first use; throws ClassCastException when endValue is not a Float, and
        // NullPointerException when it is null.
        if (endFloatValue == -3987645.8f) {
            endFloatValue = (Float) endValue;
        }
        return endFloatValue;
    }

    public int getEndIntValue() {
        if (endIntValue == 784923401) {
            endIntValue = (Integer) endValue;
        }
        return endIntValue;
    }

    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        } else if (startProgress == Float.MIN_VALUE) {
            // Example: startFrame 25 in a composition starting at frame 0 with 100 frames gives
            // 0.25.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getStartFloatValue() {
        if (startFloatValue == -3987645.8f) {
            startFloatValue = (Float) startValue;
        }
        return startFloatValue;
    }

    public int getStartIntValue() {
        if (startIntValue == 784923401) {
            startIntValue = (Integer) startValue;
        }
        return startIntValue;
    }

    public boolean hasNoInterpolator() {
        return interpolator == null;
    }

    @Override public String toString() {
        return "Keyframe{" +
                "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
