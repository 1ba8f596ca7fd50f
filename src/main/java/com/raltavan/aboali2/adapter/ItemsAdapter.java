/*
 * Binds each ItemModel in the given list to an inflated items card: its name, its price with a
 * suffix, a transition name on the rounded frame and an image loaded over the network. Glide
 * fetches the image from a fixed media base URL plus the model's image name. A dot progress bar is
 * shown at the start of every bind and hidden once the load succeeds, fails or is skipped. Taps on
 * the card go back through MyClickListener with the row position and the rounded frame, so the
 * caller can start a shared-element transition from that view.
 */
package com.raltavan.aboali2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.raltavan.aboali2.R;
import com.raltavan.aboali2.model.ItemModel;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.List;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemViewHolder> {
    private Context mContext;
    /**
     * Held by reference as passed to the constructor, so getItemCount and onBindViewHolder always
     * read the caller's current list; the caller must notify the adapter after changing it.
     */
    private List<ItemModel> items;
    private MyClickListener myClickListener;

    public ItemsAdapter(Context mContext, List<ItemModel> items, MyClickListener myClickListener) {
        this.mContext = mContext;
        this.items = items;
        this.myClickListener = myClickListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.items_card,parent,false);

        return new ItemViewHolder(view,myClickListener);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        ItemModel itemModel = items.get(position);
        // Shown on every bind because a recycled holder may have hidden the dots while showing its
        // previous row.
        holder.progress.showNow();

        // A null or empty image name makes no Glide request for this row: the holder's old image
        // and the dots are cleared instead.
        if(itemModel.getImage() != null && !itemModel.getImage().equals("")) {

            // Glide.with(mContext) ties the request to that context's lifecycle. Loading into the
            // same ImageView cancels any earlier request still running for a recycled holder, so a
            // late image from an old row does not land in this one.
            Glide.with(mContext)
                    .load("https://restaurant.example/media/"+itemModel.getImage())
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progress.hideNow();
                            // Returning false leaves the event unconsumed, so Glide still applies
                            // its own failure handling to the target after the dots are hidden.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The dots are hidden once a drawable has arrived.
                            holder.progress.hideNow();
                            return false;
                        }
                    })
                    .into(holder.cat_image_view);
        } else {
            // Clearing also cancels a pending request from the row this holder showed before,
            // which could otherwise fill in that image later.
            Glide.with(mContext).clear(holder.cat_image_view);
            holder.progress.hideNow();
        }
        // The item name becomes the shared-element name of the rounded frame, so two rows with
        // equal names get equal transition names.
        ViewCompat.setTransitionName(holder.roundrect,itemModel.getName());
        holder.cat_name.setText(itemModel.getName());
        // The price is shown in its string form followed by a fixed currency suffix.
        holder.cat_price.setText(itemModel.getPrice()+" ل.س");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Receives the tapped row's position and its rounded image frame, for use as the shared
     * element of a transition.
     */
    public interface MyClickListener {
        void onViewClick(int position, RoundRectView roundRectView);
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView cat_name,cat_price;
        public ImageView cat_image_view;
        public CardView catcard;
        public RoundRectView roundrect;
        public MyClickListener myClickListener;
        public DilatingDotsProgressBar progress;

        public ItemViewHolder(View itemView, MyClickListener myClickListener) {
            super(itemView);
            this.myClickListener = myClickListener;

            cat_image_view = itemView.findViewById(R.id.cat_image_view);
            cat_name = itemView.findViewById(R.id.cat_name);
            catcard = itemView.findViewById(R.id.catcard);
            roundrect = itemView.findViewById(R.id.roundrect);
            cat_price = itemView.findViewById(R.id.cat_price);
            progress = itemView.findViewById(R.id.progress);
            // Only the card is clickable, not the whole item view.
            catcard.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's position in the current layout; the caller uses it
            // to index its own list.
            myClickListener.onViewClick(getLayoutPosition(),roundrect);
        }
    }
}
