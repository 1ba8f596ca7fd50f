/*
 * Binds ReservationModel entries to reservation cards that show the name, email, phone, time and
 * creation time, plus a state label coloured according to its string code. The only interaction is
 * the delete icon. Its taps reach MyClickListener.onDelete with the row's layout position, so the
 * caller can find the entry in its own list.
 */
package com.raltavan.aboali2.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltavan.aboali2.R;
import com.raltavan.aboali2.model.ReservationModel;

import java.util.List;

public class ReservationsAdapter extends RecyclerView.Adapter<ReservationsAdapter.ReservationViewHolder> {
    private List<ReservationModel> reservations;
    private MyClickListener myClickListener;

    public ReservationsAdapter(List<ReservationModel> reservations, MyClickListener myClickListener) {
        this.reservations = reservations;
        this.myClickListener = myClickListener;
    }

    @Override
    public ReservationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reservation_card,parent,false);
        return new ReservationViewHolder(v,myClickListener);
    }

    @Override
    public void onBindViewHolder(ReservationViewHolder holder, int position) {
        ReservationModel reservationModel = reservations.get(position);
        holder.name.setText(reservationModel.getName());
        holder.email.setText(reservationModel.getEmail());
        holder.phone.setText(reservationModel.getPhone());
        holder.time.setText(reservationModel.getTime());

        // "2" and "4" share one label in red. "1" and "3" have separate labels, both green. "0"
        // has the plain text colour of the name.
        if (reservationModel.getReservation_state().equals("0")){
            holder.state.setText("حجز معلق");
            holder.state.setTextColor(holder.name.getTextColors());

        } else if(reservationModel.getReservation_state().equals("1")){
            holder.state.setText("حجز مؤكد");
            holder.state.setTextColor(Color.GREEN);

        } else if(reservationModel.getReservation_state().equals("2")|| reservationModel.getReservation_state().equals("4")){
            holder.state.setText("حجز ملغي");
            holder.state.setTextColor(Color.RED);

        } else if (reservationModel.getReservation_state().equals("3")){
            holder.state.setText("حجز مستلم");
            holder.state.setTextColor(Color.GREEN);
        }
        // The creation time is set for every row, whichever state branch ran.
        holder.current_time.setText(reservationModel.getCreated_at());
    }

    @Override
    public int getItemCount() {
        return reservations.size();
    }

    public interface MyClickListener{
        void onDelete(int position);
    }

    public class ReservationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView name, email, phone,time,state,current_time;
        public ImageView delete;
        public MyClickListener myClickListener;

        public ReservationViewHolder(View itemView, MyClickListener myClickListener) {
            super(itemView);

            this.myClickListener = myClickListener;
            name = itemView.findViewById(R.id.name);
            email = itemView.findViewById(R.id.email);
            phone = itemView.findViewById(R.id.phone);
            time = itemView.findViewById(R.id.time);
            delete = itemView.findViewById(R.id.delete);
            state = itemView.findViewById(R.id.state);
            current_time = itemView.findViewById(R.id.current_time);

            // Only the delete icon is clickable; the rest of the card has no listener.
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position indexes the caller's reservation list, which is where the caller
            // looks up the entry to delete.
            myClickListener.onDelete(getLayoutPosition());
        }
    }
}
