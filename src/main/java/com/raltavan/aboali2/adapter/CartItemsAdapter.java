/*
 * Binds cart items to cards in a RecyclerView and passes taps on each card's controls to a single
 * MyClickListener, keyed by row position. Each model's collapsed flag decides whether that card's
 * options panel shows and how the corner of edit_radius is drawn. Each holder gets the listener
 * when it is created and serves as the click listener for its seven clickable views. It maps those
 * views onto the listener's callbacks. Item images load through Glide from a fixed media base URL
 * plus the item's image name.
 */
package com.raltavan.aboali2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raltavan.aboali2.R;
import com.raltavan.aboali2.model.ItemModel;
import io.github.florent37.shapeofview.shapes.RoundRectView;

import java.util.List;

public class CartItemsAdapter extends RecyclerView.Adapter<CartItemsAdapter.CartItemsViewHolder> {

    /**
     * The list passed in is kept, not copied, so later changes the caller makes to it show once
     * the adapter is notified.
     */
    private List<ItemModel> reservedItems;
    private Context mContext;
    private MyClickListener myClickListener;


    /**
     * Callbacks for a card's controls, each given the row's layout position. onEdit also receives
     * the card's image view.
     */
    public interface MyClickListener {
        void onDecrease(int position);
        void onIncrease(int position);
        void onDelete(int position);
        void onEdit(int position, ImageView imageView);
        void onView(int position);
    }
    public CartItemsAdapter(List<ItemModel> reservedItems,Context context, MyClickListener myClickListener) {
        this.reservedItems = reservedItems;
        this.mContext=context;
        this. myClickListener= myClickListener;
    }


    @NonNull
    @Override
    public CartItemsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reserved_item_card, parent, false);
        return new CartItemsViewHolder(view,myClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final CartItemsViewHolder holder, int position) {
        ItemModel model=reservedItems.get(position);

        // Collapsed rows show options_panel and square the bottom-left corner of edit_radius. Other rows
        // hide it and round that corner to 16. Both branches set both values so that a recycled
        // row never keeps the previous row's state.
        if(model.isCollapsed())
        {
            holder.edit_radius.setBottomLeftRadius(0);
            holder.options_panel.setVisibility(View.VISIBLE);
        }
        else {
            holder.edit_radius.setBottomLeftRadius(16);
            holder.options_panel.setVisibility(View.GONE);
        }

        holder.name.setText(model.getName());
        // Price, with a currency suffix appended.
        holder.preferences_show.setText(model.getPrice()+" ل.س");
        holder.preferences_show2.setText(model.getPreferences() );
        holder.edited_quantity_show.setText(model.getCount());
        // Glide replaces any request still pending on this recycled image view with the new one.
        Glide.with(mContext)
                .load("https://shop.example/media/"+model.getImage())
                .into(holder.itemimage);

        // The transition name is the item's name, which shared-element transitions match on. Two
        // rows with the same name get the same transition name.
        ViewCompat.setTransitionName(holder.itemimage, model.getName());



    }

    @Override
    public int getItemCount() {
        return  reservedItems.size();
    }


    public class CartItemsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView open_edit2, delete2, name,
                preferences_show, preferences_show2, edited_quantity_show;
        public ImageButton increase,decrease;
        public RoundRectView options_panel,edit_radius;
        public ImageView itemimage, open_edit, delete;
        public MyClickListener myClickListener;
        public RelativeLayout open_options;


        public CartItemsViewHolder(@NonNull View itemView, MyClickListener myClickListener) {
            super(itemView);
            this.myClickListener = myClickListener;
            increase = itemView.findViewById(R.id.increase);
            decrease = itemView.findViewById(R.id.decrease);
            // options_panel is the view with id sssssss, the one the collapsed flag shows or
            // hides.
            options_panel = itemView.findViewById(R.id.sssssss);
            edit_radius = itemView.findViewById(R.id.edit_radius);
            open_options = itemView.findViewById(R.id.open_options);
            itemimage = itemView.findViewById(R.id.itemimage);
            open_edit = itemView.findViewById(R.id.open_edit);
            delete = itemView.findViewById(R.id.delete);

            open_edit2 = itemView.findViewById(R.id.open_edit2);
            delete2 = itemView.findViewById(R.id.delete2);
            name = itemView.findViewById(R.id.name);
            preferences_show = itemView.findViewById(R.id.preferences_show);
            preferences_show2 = itemView.findViewById(R.id.preferences_show2);
            edited_quantity_show = itemView.findViewById(R.id.edited_quantity_show);
            // This holder is the one listener for all seven views, and onClick tells them apart by
            // id.
            increase.setOnClickListener(this);
            decrease.setOnClickListener(this);
            open_options.setOnClickListener(this);
            open_edit.setOnClickListener(this);
            delete.setOnClickListener(this);
            open_edit2.setOnClickListener(this);
            delete2.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Both delete views lead to onDelete, and both edit views lead to onEdit with the card
            // image. open_options leads to onView, and any other id does nothing. Positions come
            // from getLayoutPosition, the row's position as last laid out.
            switch (v.getId()) {

                case R.id.decrease:
                    myClickListener.onDecrease(getLayoutPosition());
                    break;
                case R.id.increase:
                    myClickListener.onIncrease(getLayoutPosition());
                    break;
                case R.id.delete:
                    myClickListener.onDelete(getLayoutPosition());
                    break;
                case R.id.delete2:
                    myClickListener.onDelete(getLayoutPosition());
                    break;
                case R.id.open_edit:
                    myClickListener.onEdit(getLayoutPosition(), itemimage);
                    break;
                case R.id.open_edit2:
                    myClickListener.onEdit(getLayoutPosition(), itemimage);
                    break;
                case R.id.open_options:
                    myClickListener.onView(getLayoutPosition());
                    break;


            }
        }
    }

}
