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
 * Order cards have three callbacks: delete (onViewClick), expand or collapse of details (onView),
 * and tracking (onTrackingOrder).
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewViewHodler> {
    private List<OrderModel>orders;
    private MyClickListener myClickListener;

    public OrderAdapter(List<OrderModel> orders, MyClickListener myClickListener) {
        this.orders = orders;
        this.myClickListener = myClickListener;
    }

    @Override
    public OrderViewViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_card,parent,false);

        return new OrderViewViewHodler(view,myClickListener);
    }

    @Override
    public void onBindViewHolder(OrderViewViewHodler hodler, int position) {
        OrderModel orderModel = orders.get(position);
        hodler.name.setText(orderModel.getName());
        hodler.phone.setText(orderModel.getPhone());
        hodler.time.setText(orderModel.getOrder_date());
        hodler.address.setText(orderModel.getAddress());
        hodler.items.setText(orderModel.getItems_names());
        // The total price is shown with a fixed currency suffix appended.
        hodler.totalprice.setText(orderModel.getTotal_price()+" ل.س");
        hodler.current_time.setText(orderModel.getCreated_at());

        // State codes "0" to "4" each set the label, its colour and the tracking button's
        // visibility. Holders are recycled, so any new code must set all three. The tracking
        // button is visible only for "1".
        if(orderModel.getOrder_state().equals("0")){
            hodler.state.setText("طلب معلق");
            hodler.state.setTextColor(Color.YELLOW);
            hodler.tracking_order.setVisibility(View.GONE);

        }else if (orderModel.getOrder_state().equals("1")){
            hodler.state.setText("طلب مؤكد");
            hodler.state.setTextColor(Color.GREEN);
            hodler.tracking_order.setVisibility(View.VISIBLE);
        }else if (orderModel.getOrder_state().equals("2")){
            hodler.state.setText("طلب ملغي");
            hodler.tracking_order.setVisibility(View.GONE);
            hodler.state.setTextColor(Color.RED);
        }else if (orderModel.getOrder_state().equals("3")){
            hodler.state.setText("طلبية مستلمة");
            hodler.tracking_order.setVisibility(View.GONE);
            hodler.state.setTextColor(Color.RED);
        } else if (orderModel.getOrder_state().equals("4")){
            hodler.state.setText("طلبية غير مستلمة");
            hodler.tracking_order.setVisibility(View.GONE);
            hodler.state.setTextColor(Color.RED);
        }

        // recycled holders may still have these hidden from a previous order type
        hodler.timelayout.setVisibility(View.VISIBLE);
        hodler.addresslayout.setVisibility(View.VISIBLE);
        // Type "0" hides the time row and "2" hides the address row. "1" keeps both, which relies
        // on the reset just above.
        if(orderModel.getType().equals("0")){
            hodler.type.setText("طلبية فورية");
            hodler.timelayout.setVisibility(View.GONE);
        }else if(orderModel.getType().equals("1")){
            hodler.type.setText("طلبية في وقت محدد");
        }else if(orderModel.getType().equals("2")){
            hodler.type.setText("سآتي لآخذ الطلبية");
            hodler.addresslayout.setVisibility(View.GONE);
        }

        // When isCollapsed() is true, the preferences card is shown with the up arrow. Otherwise
        // it is hidden with the down arrow.
        if(orderModel.isCollapsed()){
            hodler.cardpreferences.setVisibility(View.VISIBLE);
            hodler.details2.setImageResource(R.drawable.ic_keyboard_arrow_up_blackkkkkk_24dp);
        }else{

            hodler.cardpreferences.setVisibility(View.GONE);
            hodler.details2.setImageResource(R.drawable.ic_keyboard_arrow_down_blackkk_24dp);
        }


    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    public interface MyClickListener{
        void onViewClick(int position);
        void onView(int position);
        void onTrackingOrder(int position);
    }

    public class OrderViewViewHodler extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView type,name,address,items,totalprice,phone,time,state,details,current_time;
        public ImageView delete;
        public ImageView details2;
        public CardView cardpreferences;
        public LinearLayout addresslayout,timelayout;
        public MyClickListener myClickListener;
        public Button tracking_order;

        public OrderViewViewHodler(View itemView,MyClickListener myClickListener) {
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
            details.setOnClickListener(this);
            details2.setOnClickListener(this);
            tracking_order.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // delete and tracking_order have their own callbacks; details and details2 both fall
            // through to onView.
            switch (v.getId()){
                case R.id.delete:
                    myClickListener.onViewClick(getLayoutPosition());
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
