// Stand-in for ArcNavigationView (com.rom4ek.arcnavigationview): a Material NavigationView with an
// arc-shaped edge. Here it is the plain NavigationView (menu, header, item listener), without the arc.
package com.rom4ek.arcnavigationview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.navigation.NavigationView;

public class ArcNavigationView extends NavigationView {
    public ArcNavigationView(Context context) {
        super(context);
    }

    public ArcNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
