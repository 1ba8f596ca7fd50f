// Stand-in for the Animatoo library (com.blogspot.atifsoftwares.animatoolib): activity transition
// helpers, called right after startActivity()/finish(). Each one sets a plain cross-fade with
// Activity.overridePendingTransition and the framework's fade animations.
package com.blogspot.atifsoftwares.animatoolib;

import android.app.Activity;
import android.content.Context;

public final class Animatoo {
    private Animatoo() {
    }

    private static void fade(Context context) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    public static void animateZoom(Context context) {
        fade(context);
    }

    public static void animateSpin(Context context) {
        fade(context);
    }

    public static void animateSplit(Context context) {
        fade(context);
    }

    public static void animateShrink(Context context) {
        fade(context);
    }

    public static void animateCard(Context context) {
        fade(context);
    }
}
