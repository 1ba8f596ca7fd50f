/*
 * Binds categories to cards in a RecyclerView, each with a name and an image that Glide loads
 * while a dots progress bar shows. A Glide request listener hides the dots once the load succeeds
 * or fails. A category with no image name clears the view instead of loading. Tapping a card
 * reports its row position through the single onViewClick callback, given to each holder when it
 * is created.
 */
package com.raltavan.aboali2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.raltavan.aboali2.R;
import com.raltavan.aboali2.model.CategoryModel;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.CategoriesViewHolder> {

    private Context mContext;
    /**
     * The list passed in is kept, not copied, so later changes the caller makes to it show once
     * the adapter is notified.
     */
    private List<CategoryModel> categories;
    private MyClickListener myClickListener;


    public interface MyClickListener {
        void onViewClick(int position);
    }

    public CategoriesAdapter(Context context, List<CategoryModel> categories, MyClickListener myClickListener) {
        this.categories = categories;
        this.mContext = context;
        this.myClickListener=myClickListener;
    }


    @NonNull
    @Override
    public CategoriesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_card, parent, false);
        return new CategoriesViewHolder(view,myClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoriesViewHolder holder, int position) {

        CategoryModel model=categories.get(position);
        // The dots are shown on every bind because holders are recycled. They are hidden once
        // Glide delivers the image or fails.
        holder.progress.showNow();
        // A null or empty image name makes no request at all: the holder's old image and the dots
        // are cleared instead.
        if(model.getImage()!=null && !model.getImage().equals(""))
        {

            // The image URL is a fixed media base plus the category's image name.
            Glide.with(mContext)
                    .load("https://shop.example/media/"+model.getImage())
                    .addListener(new RequestListener<Drawable>() {
                        // Both callbacks return false, so Glide still places the loaded image, or
                        // its own error handling, into the view; they only hide the dots.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progress.hideNow();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progress.hideNow();
                            return false;
                        }
                    })
                    .into(holder.cat_image_view);
        }
        else
        {
            // Clearing drops any request still pending on this recycled view along with its old
            // image, so the row shows no earlier category's picture.
            Glide.with(mContext).clear(holder.cat_image_view);
            holder.progress.hideNow();
        }
        holder.cat_name.setText(model.getName());

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    public class CategoriesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView cat_name;
        public CardView catcard;
        public DilatingDotsProgressBar progress;
        public ImageView cat_image_view;
        public MyClickListener myClickListener;


        public CategoriesViewHolder(@NonNull View itemView, MyClickListener myClickListener) {
            super(itemView);
            this.myClickListener = myClickListener;
            cat_image_view = itemView.findViewById(R.id.cat_image_view);
            cat_name = itemView.findViewById(R.id.cat_name);
            catcard = itemView.findViewById(R.id.catcard);
            progress = itemView.findViewById(R.id.progress);

            // Only the card itself is clickable, and a click reports the row's layout position.
            catcard.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            myClickListener.onViewClick(getLayoutPosition());
        }
    }
}
