/*
 * Lists preferences, each with a name and a checkbox. Every change made while a box's listener is
 * attached is reported with the row position and the new state. The adapter itself never writes
 * the state back to the model. Each bind detaches the listener while it sets the box from the
 * model, so binds raise no callbacks.
 */
package com.raltavan.aboali2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltavan.aboali2.R;
import com.raltavan.aboali2.model.ItemPreferenceModel;

import java.util.List;

public class ItemPreferencesAdapter extends RecyclerView.Adapter<ItemPreferencesAdapter.ItemPreferenceViewHolder> {

    /**
     * The list passed in is kept, not copied. Bound boxes show each model's isChecked as it stood
     * at bind time.
     */
    private List<ItemPreferenceModel> preferences;
    private MyClickListener myClickListener;


    public interface MyClickListener {
        void onViewClick(int position, boolean isChecked);
    }

    public ItemPreferencesAdapter(List<ItemPreferenceModel> preferences, MyClickListener myClickListener) {
        this.preferences = preferences;
       this. myClickListener= myClickListener;

    }


    @NonNull
    @Override
    public ItemPreferenceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.preference_item_card, parent, false);
        return new ItemPreferenceViewHolder(view,myClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemPreferenceViewHolder holder, int position) {
        ItemPreferenceModel model=preferences.get(position);
        holder.pref_name.setText(model.getName());
        // The state is read from the model on every bind, so a recycled row never keeps another
        // row's tick. The listener is off meanwhile, as no one has tapped the box.
        holder.checkboxpref.setOnCheckedChangeListener(null);
        holder.checkboxpref.setChecked(model.isChecked());
        holder.checkboxpref.setOnCheckedChangeListener(holder);

    }

    @Override
    public int getItemCount() {
        return preferences.size();
    }


    /**
     * The holder is its own checkbox listener, so the callback reaches it without extra objects.
     */
    public class ItemPreferenceViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        public TextView pref_name;
        public CheckBox checkboxpref;

        public MyClickListener myClickListener;


        public ItemPreferenceViewHolder(@NonNull View itemView, MyClickListener myClickListener) {
            super(itemView);
            this.myClickListener = myClickListener;
            pref_name = itemView.findViewById(R.id.pref_name);
            checkboxpref = itemView.findViewById(R.id.checkboxpref);
            // The listener is set here, and again after each bind has set the box.
            checkboxpref.setOnCheckedChangeListener(this);

        }



        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reports the row's layout position and the new tick. Nothing here updates the model.
            myClickListener.onViewClick(getLayoutPosition(),isChecked);
        }
    }
}
