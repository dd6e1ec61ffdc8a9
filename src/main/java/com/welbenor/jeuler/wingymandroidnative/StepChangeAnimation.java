package com.welbenor.jeuler.wingymandroidnative;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Slides a view out in the fling's direction during the first half, calls the OnAppearCallback once
 * at the midpoint, then slides the view back in from the other side.
 */
public class StepChangeAnimation extends Animation {
    public interface OnAppearCallback {
        void start();
    }

    private final View mView;
    // -1 moves out to the left, 1 to the right.
    private final float mDirection;
    private OnAppearCallback mOnAppearCallback;
    private boolean mAppeared = false;

    public StepChangeAnimation(View view, float direction) {
        mView = view;
        mDirection = Math.signum(direction);
    }

    public void setOnAppearCallback(OnAppearCallback callback) {
        mOnAppearCallback = callback;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 0 to 1 of the width on the way out, then -1 to 0 on the way back in.
        float shift;
        if (interpolatedTime < 0.5f) {
            shift = interpolatedTime * 2;
        } else {
            if (!mAppeared) {
                mAppeared = true;
                if (mOnAppearCallback != null)
                    mOnAppearCallback.start();
            }
            shift = (interpolatedTime - 1) * 2;
        }
        t.getMatrix().setTranslate(mDirection * shift * mView.getWidth(), 0);
    }
}
