/*
 * Supplies a ViewPager with three fixed pages, each inflated from its own layout in the order the
 * constructor lists them. A page is added to the container when it is instantiated and removed
 * when it is destroyed, and the page view itself serves as the key object.
 */
package com.raltavan.aboali2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.raltavan.aboali2.R;

public class SliderAdapter extends PagerAdapter {
    Context context;
    LayoutInflater layoutInflater;
    private int[] layout;
    public SliderAdapter (Context context)
    {
        this.context = context;
        layout = new int[]{
                R.layout.screen, R.layout.screen2, R.layout.screen3
        };

    }
    @Override
    public int getCount() {
        return layout.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the view itself as the key, so an identity comparison matches a
        // page to its view. The cast requires each page layout to have a RelativeLayout root.
        return view == ((RelativeLayout)o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // The inflater is fetched again for every page and replaces the field each time.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(layout[position], container, false);
        container.addView(view);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The object is the view returned by instantiateItem, so removing it detaches exactly that
        // page.
        container.removeView((RelativeLayout)object);
    }
}
