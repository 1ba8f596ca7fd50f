/*
 * Binds OrderModel entries to order cards, turning the string codes for order state and order type
 * into labels, colours and the parts of the card that are visible. Only state code 1 shows the
 * tracking button. Type 0 hides the time row and type 2 hides the address row. Each model's
 * isCollapsed flag decides whether the details card is open. Taps on delete, on tracking or on
 * either details view reach the listener with the row position, and the caller uses that position
 * to find the order in its list.
 */
package com.raltavan.aboali2.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavan.aboali2.R;
import com.raltavan.aboali2.model.OrderModel;

import java.util.List;

/**
 * Order cards have three callbacks: delete (onDelete), expand or collapse of details (onView),
 * and tracking (onTrackingOrder).
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
    private List<OrderModel>orders;
    private MyClickListener myClickListener;

    public OrderAdapter(List<OrderModel> orders, MyClickListener myClickListener) {
        this.orders = orders;
        this.myClickListener = myClickListener;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_card,parent,false);

        return new OrderViewHolder(view,myClickListener);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        OrderModel orderModel = orders.get(position);
        holder.name.setText(orderModel.getName());
        holder.phone.setText(orderModel.getPhone());
        holder.time.setText(orderModel.getOrder_date());
        holder.address.setText(orderModel.getAddress());
        holder.items.setText(orderModel.getItems_names());
        // The total price is followed by a fixed currency suffix.
        holder.totalprice.setText(orderModel.getTotal_price()+" ل.س");
        holder.current_time.setText(orderModel.getCreated_at());

        // The state must be non-null because equals is called on it. Codes 2, 3 and 4 are all red.
        // Only code 1 makes the tracking button visible and codes 0, 2, 3 and 4 hide it, so a
        // recycled card does not keep the button from a confirmed order.
        if(orderModel.getOrder_state().equals("0")){
            holder.state.setText("طلب معلق");
            holder.state.setTextColor(Color.YELLOW);
            holder.tracking_order.setVisibility(View.GONE);

        }else if (orderModel.getOrder_state().equals("1")){
            holder.state.setText("طلب مؤكد");
            holder.state.setTextColor(Color.GREEN);
            holder.tracking_order.setVisibility(View.VISIBLE);
        }else if (orderModel.getOrder_state().equals("2")){
            holder.state.setText("طلب ملغي");
            holder.tracking_order.setVisibility(View.GONE);
            holder.state.setTextColor(Color.RED);
        }else if (orderModel.getOrder_state().equals("3")){
            holder.state.setText("طلبية مستلمة");
            holder.tracking_order.setVisibility(View.GONE);
            holder.state.setTextColor(Color.RED);
        } else if (orderModel.getOrder_state().equals("4")){
            holder.state.setText("طلبية غير مستلمة");
            holder.tracking_order.setVisibility(View.GONE);
            holder.state.setTextColor(Color.RED);
        }

        // recycled holders may still have these hidden from a previous order type
        holder.timelayout.setVisibility(View.VISIBLE);
        holder.addresslayout.setVisibility(View.VISIBLE);
        // The type must be non-null. Example: a type-2 order keeps the time row visible from the
        // reset above but hides the address row, while type 0 does the reverse; type 1 shows both
        // rows.
        if(orderModel.getType().equals("0")){
            holder.type.setText("طلبية فورية");
            holder.timelayout.setVisibility(View.GONE);
        }else if(orderModel.getType().equals("1")){
            holder.type.setText("طلبية في وقت محدد");
        }else if(orderModel.getType().equals("2")){
            holder.type.setText("سآتي لآخذ الطلبية");
            holder.addresslayout.setVisibility(View.GONE);
        }

        // The flag lives on the model rather than the holder, so each order's open or closed state
        // survives recycling. When isCollapsed() returns true, the details card is shown with the
        // up arrow; otherwise it is hidden with the down arrow.
        if(orderModel.isCollapsed()){
            holder.cardpreferences.setVisibility(View.VISIBLE);
            holder.details2.setImageResource(R.drawable.ic_keyboard_arrow_up_blackkkkkk_24dp);
        }else{

            holder.cardpreferences.setVisibility(View.GONE);
            holder.details2.setImageResource(R.drawable.ic_keyboard_arrow_down_blackkk_24dp);
        }


    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public interface MyClickListener{
        void onDelete(int position);
        void onView(int position);
        void onTrackingOrder(int position);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView type,name,address,items,totalprice,phone,time,state,details,current_time;
        public ImageView delete;
        public ImageView details2;
        public CardView cardpreferences;
        public LinearLayout addresslayout,timelayout;
        public MyClickListener myClickListener;
        public Button tracking_order;

        public OrderViewHolder(View itemView,MyClickListener myClickListener) {
            super(itemView);

            this.myClickListener = myClickListener;
            name = itemView.findViewById(R.id.name);
            type = itemView.findViewById(R.id.type);
            address = itemView.findViewById(R.id.address);
            items = itemView.findViewById(R.id.items);
            totalprice = itemView.findViewById(R.id.totalprice);
            phone = itemView.findViewById(R.id.phone);
            time = itemView.findViewById(R.id.time);
            delete = itemView.findViewById(R.id.delete);
            state = itemView.findViewById(R.id.state);
            details = itemView.findViewById(R.id.details);
            details2 = itemView.findViewById(R.id.details2);
            tracking_order = itemView.findViewById(R.id.tracking_order);
            cardpreferences = itemView.findViewById(R.id.cardpreferences);
            addresslayout = itemView.findViewById(R.id.addresslayout);
            timelayout = itemView.findViewById(R.id.timelayout);
            current_time = itemView.findViewById(R.id.current_time);

            //listeners
            delete.setOnClickListener(this);
            // The details text and the details arrow share one callback: the switch in onClick
            // sends both of them to onView.
            details.setOnClickListener(this);
            details2.setOnClickListener(this);
            tracking_order.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Views are told apart by id. Only four views are registered, so any id other than
            // delete and tracking_order (that is, details or details2) falls to onView.
            switch (v.getId()){
                case R.id.delete:
                    myClickListener.onDelete(getLayoutPosition());
                    break;
                case R.id.tracking_order:
                    myClickListener.onTrackingOrder(getLayoutPosition());
                    break;
                default:
                    myClickListener.onView(getLayoutPosition());
                    break;
            }
        }
    }
}
