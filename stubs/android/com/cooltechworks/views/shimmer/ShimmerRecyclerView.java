// Stand-in for ShimmerRecyclerView (com.cooltechworks.views.shimmer): a RecyclerView shown while
// data loads, filled with placeholder rows. Here the rows are plain grey bars (no shimmer motion).
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ShimmerRecyclerView extends RecyclerView {
    private static final int ROWS = 6;

    public ShimmerRecyclerView(Context context) {
        this(context, null);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * attrs reach only RecyclerView: the library's shimmer attributes, such as the row count or
     * layout, are ignored here, unlike the library, which reads them.
     */
    public ShimmerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Placeholders());
    }

    private static class Placeholders extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            float dp = parent.getResources().getDisplayMetrics().density;
            View bar = new View(parent.getContext());
            bar.setBackgroundColor(0xFFE0E0E0);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (72 * dp));
            int m = (int) (8 * dp);
            lp.setMargins(m, m, m, m);
            bar.setLayoutParams(lp);
            return new RecyclerView.ViewHolder(bar) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return ROWS;
        }
    }
}
