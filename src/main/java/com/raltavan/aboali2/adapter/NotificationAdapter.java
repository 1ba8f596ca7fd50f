/*
 * Displays NotificationModel entries as read-only cards, each showing its content and its creation
 * time, with no click handling. Each bind reads the list by position and getItemCount follows its
 * size. The list passed to the constructor is held by reference, so the caller must notify the
 * adapter after changing it.
 */
package com.raltavan.aboali2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raltavan.aboali2.R;
import com.raltavan.aboali2.model.NotificationModel;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    private List<NotificationModel>notificationModelList;

    public NotificationAdapter(List<NotificationModel> notificationModelList) {
        this.notificationModelList = notificationModelList;
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_card,parent,false);
        return new NotificationViewHolder(v);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        NotificationModel notification = notificationModelList.get(position);
        holder.content.setText(notification.getContent());
        // created_at is shown exactly as the model returns it, with no date formatting.
        holder.current_time.setText(notification.getCreated_at());
    }

    @Override
    public int getItemCount() {
        return notificationModelList.size();
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView content,current_time;

        public NotificationViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            current_time = itemView.findViewById(R.id.current_time);
        }
    }
}
