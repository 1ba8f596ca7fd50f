/*
 * Shows a list of plain strings, one per mini card, and reports taps on the text back to the
 * caller by position. The list is read directly on every bind and count, so any change to it needs
 * an adapter notification before the rows reflect it.
 */
package com.raltavan.aboali2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltavan.aboali2.R;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListViewHolder> {
    MyClickListener myClickListener;
    List<String>names;

    public ListAdapter(List<String> names, MyClickListener myClickListener) {
        this.names = names;
        this.myClickListener=myClickListener;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_mini_card,parent,false);
        return new ListViewHolder(view,myClickListener);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        holder.name.setText(names.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public interface MyClickListener{
        void onViewClick(int position);
    }
    public class ListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView name;
        public MyClickListener myClickListener;
        public ListViewHolder(View itemView,MyClickListener myClickListener) {
            super(itemView);
            // The text view has the id yyyy in the cat_mini_card layout, and only this view, not
            // the whole row, receives clicks.
            this.name = itemView.findViewById(R.id.yyyy);
            this.myClickListener=myClickListener;
            name.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position is passed rather than the string, so the listener looks the name up in
            // its own list.
            myClickListener.onViewClick(getLayoutPosition());
        }
    }
}
