// Stand-in for ViewAnimator (com.github.florent37.viewanimator): a fluent builder of view property
// animations. Here each property call adds ObjectAnimators for the current view(s); andAnimate()
// switches to other views; start() plays them all together in one AnimatorSet with the duration and
// interpolator set on the chain.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    private final List<Animator> animators = new ArrayList<>();
    private View[] views;
    private long duration = 300;
    private boolean accelerate;

    private ViewAnimator(View... views) {
        this.views = views;
    }

    public static ViewAnimator animate(View... views) {
        return new ViewAnimator(views);
    }

    public ViewAnimator andAnimate(View... views) {
        this.views = views;
        return this;
    }

    private ViewAnimator property(String name, float... values) {
        for (View v : views) {
            animators.add(ObjectAnimator.ofFloat(v, name, values));
        }
        return this;
    }

    public ViewAnimator translationX(float... values) {
        return property("translationX", values);
    }

    public ViewAnimator translationY(float... values) {
        return property("translationY", values);
    }

    public ViewAnimator alpha(float... values) {
        return property("alpha", values);
    }

    public ViewAnimator scale(float... values) {
        property("scaleX", values);
        return property("scaleY", values);
    }

    public ViewAnimator accelerate() {
        accelerate = true;
        return this;
    }

    public ViewAnimator duration(long millis) {
        duration = millis;
        return this;
    }

    public AnimatorSet start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        if (accelerate) {
            set.setInterpolator(new AccelerateInterpolator());
        }
        set.start();
        return set;
    }
}
