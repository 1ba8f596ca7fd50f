/*
 * Shows one menu item's details and adds it to, or updates it in, a cart kept as parallel string
 * lists in SharedPrefManager, where the same index in every items_*_array list describes one item.
 * onCreate reads the item's id, name, price and image from the intent, wires the views, restores
 * notes and quantity when the id is already in the cart, and calls getItemPreferences to fetch the
 * item's selectable preferences from the API. The adapter's click callback keeps the checked flags
 * in cards up to date, and save() joins those flags when the reserve button is pressed. save()
 * writes every list, sets result code 5 and closes the screen with a shrink animation.
 */
package com.raltavan.aboali2;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.Glide;
import com.raltavan.aboali2.adapter.ItemPreferencesAdapter;
import com.raltavan.aboali2.api.RetrofitClient;
import com.raltavan.aboali2.model.ItemPreferenceModel;
import com.raltavan.aboali2.model.ItemPreferenceResponse;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class ItemDetails extends AppCompatActivity {
    private MaterialNumberPicker quantity;
    private String itemId, itemPrice,itemImage, itemName;
    private TextView toolbar_title,showprice;
    private ImageView preferences,descimage,backbutton,refreshbutton;
    private CardView cardpreferences;
    private EditText notes;
    private CircularProgressButton reserve;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;
    private ItemPreferencesAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private SharedPrefManager sharedPrefManager;
    /**
     * Starts empty so the toggle and save() work before any response arrives; a non-empty server
     * response replaces it, and its checked flags are what save() turns into the stored preference
     * string.
     */
    private List<ItemPreferenceModel> cards;
    /**
     * Set to true in onCreate only when the item's id is already in items_ids_array. It only
     * chooses which success toast save() shows; the write path is chosen by isCartEmpty and the id
     * lookup.
     */
    private boolean isEdit=false;
    private LinearLayout no_preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_details);
        // Holds the shared-element enter transition until the preview image is about to draw; the
        // pre-draw listener below releases it.
        postponeEnterTransition();
        Bundle extras = getIntent().getExtras();
        sharedPrefManager = SharedPrefManager.getInstance(ItemDetails.this);
        cards = new ArrayList<>();
        itemId = getIntent().getStringExtra("itemId");
        itemName = getIntent().getStringExtra("itemName");
        itemPrice = getIntent().getStringExtra("itemPrice");
        itemImage = getIntent().getStringExtra("itemImage");
        no_preferences = findViewById(R.id.no_preferences);
        descimage = findViewById(R.id.descimage);
        refreshbutton = findViewById(R.id.refreshbutton);
        backbutton = findViewById(R.id.backbutton);
        showprice = findViewById(R.id.showprice);
        preferences = findViewById(R.id.preferences);
        reserve = findViewById(R.id.reserve);
        cardpreferences = findViewById(R.id.cardpreferences);
        toolbar_title = findViewById(R.id.toolbar_title);
        notes = findViewById(R.id.notes);
        quantity = findViewById(R.id.quantity);
        // progressBar is assigned further down in onCreate, but this listener reads the field only
        // at click time, after onCreate has finished.
        refreshbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                no_preferences.setVisibility(View.GONE);
                getItemPreferences();
            }
        });
        toolbar_title.setText(itemName);
        // View transition names exist only from API 21, so the shared-element setup is skipped on
        // older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String imageTransitionName = extras.getString("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME");
            descimage.setTransitionName(imageTransitionName);

            reserve.setTransitionName("object_name");

        }
        Glide.with(this)
                .load("https://images.example/files/"+itemImage)
                .into(descimage);
        descimage.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes it fire on the first pre-draw only; returning
                // true lets that frame draw once the postponed transition is released.
                descimage.getViewTreeObserver().removeOnPreDrawListener(this);
                startPostponedEnterTransition();
                return true;
            }
        });
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();



            }
        });
        quantity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The total is quantity times the unit price, for example 3 × 1500 = 4500,
                // followed by the currency label. Integer.parseInt throws NumberFormatException
                // when itemPrice is not a plain integer string.
                showprice.setText((newVal * Integer.parseInt(itemPrice)) + " ل.س");

            }
        });
        preferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle on the card's visibility. On expand, the list is shown only
                // when preferences have been loaded, so an empty RecyclerView never appears; on
                // collapse, both the list and the card are hidden and the arrow icon is flipped.
                if (cardpreferences.getVisibility() == View.GONE) {
                    cardpreferences.setVisibility(View.VISIBLE);
                    if(!cards.isEmpty()) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                    preferences.setImageResource(R.drawable.ic_keyboard_arrow_up_blackkkkkk_24dp);

                } else {
                    mRecyclerView.setVisibility(View.GONE);
                    cardpreferences.setVisibility(View.GONE);
                    preferences.setImageResource(R.drawable.ic_keyboard_arrow_down_blackkk_24dp);


                }
            }
        });
        // The two guides run in sequence: the first points at the preferences toggle, and
        // dismissing it anywhere opens the second, which points at the notes field.
        // seeFirstITEMDET is called right after the first guide is shown, not when it is
        // dismissed.
        if(SharedPrefManager.getInstance(this).checkITEMDET()) {
            new GuideView.Builder(this)
                    .setTitle("المكونات")
                    .setContentText("يمكنك معرفة مكونات الوجبة من هذه القائمة")
                    .setDismissType(DismissType.anywhere)
                    .setTargetView(preferences)
                    .setContentTextSize(18)
                    .setTitleTextSize(22)
                    .setGuideListener(new GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                            new GuideView.Builder(ItemDetails.this)
                                    .setTitle("ملاحظات اختيارية")
                                    .setContentText("يمكنك إضافة تفضيلات أخرى بسهولة")
                                    .setDismissType(DismissType.anywhere)
                                    .setTargetView(notes)
                                    .setContentTextSize(18)
                                    .setTitleTextSize(22)
                                    .build()
                                    .show();
                        }
                    })
                    .build()
                    .show();
            SharedPrefManager.getInstance(this).seeFirstITEMDET();
        }
        reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // These fields are used by the click listeners and the network callbacks above. All of
        // those run later on the main thread, so the fields are assigned before any of them can
        // read them.
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        progressBar = findViewById(R.id.progress_bar);
        mRecyclerView.setLayoutManager(mLayoutManager);
        if(!isCartEmpty()) {
            // The item's index in items_ids_array is also its index in the notes and count lists,
            // which is how its earlier notes and quantity are restored.
            if (sharedPrefManager.getListString("items_ids_array").indexOf(itemId) != -1) {
                int pos = sharedPrefManager.getListString("items_ids_array").indexOf(itemId);
                Toast toast = Toasty.info(ItemDetails.this, "العنصر موجود بالسلة يمكنك تعديله", Toast.LENGTH_SHORT, true);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, 50);
                toast.show();
                reserve.setText("تعديل");
                isEdit = true;

                notes.setText(sharedPrefManager.getListString("items_notes_array").get(pos));
               quantity.setValue(Integer.parseInt(sharedPrefManager.getListString("items_count_array").get(pos)));
            }
        }
        // Preferences are fetched on every open. For an item already in the cart, the response
        // handler re-checks the preferences that were saved for it.
        getItemPreferences();
        // Uses the picker's value after any restore, for example a restored count of 2 at price
        // 1500 shows 3000.
        showprice.setText((quantity.getValue() * Integer.parseInt(itemPrice)) + " ل.س");



    }
    /**
     * Writes this item into every cart list and then closes the screen. The two branches differ
     * only in how each list is written: merging into existing lists, or starting fresh lists when
     * the cart is empty.
     */
    private void save(){
        // A non-empty cart is merged per key through getThenSetArary, which either overwrites this
        // item's slot or appends to the list.
        if(!isCartEmpty()){
            getThenSetArary("items_prices_array",itemPrice);
            getThenSetArary("items_names_array",itemName);
            getThenSetArary("items_images_array",itemImage);
            getThenSetArary("items_count_array",quantity.getValue()+"");
            if(!notes.getText().toString().isEmpty())
                getThenSetArary("items_notes_array",notes.getText().toString());
            else
                getThenSetArary("items_notes_array","لا يوجد ملاحظات");
            // Only checked preferences are joined. For example, checked "Cheese" and "Olives" give
            // "Cheese, Olives, ", which is trimmed to "Cheese, Olives".
            String preferences="";
            for (int n=0;n<cards.size();n++){
                if(cards.get(n).isChecked()){
                    preferences=preferences+cards.get(n).getName()+", ";
                }
            }
            // Drop the trailing separator
            if(!preferences.isEmpty()){
                preferences=preferences.substring(0, preferences.length() - 2);
            }
            // A fixed placeholder is stored when nothing is checked, so every list keeps one entry
            // per item.
            if(preferences.isEmpty())
            getThenSetArary("items_preferences_array","لم يتم اختيار تفضيلات");
            else
                getThenSetArary("items_preferences_array",preferences);
            Log.e("cart_debug",preferences);
            // The id must be written last. getThenSetArary finds the slot through items_ids_array,
            // so appending the id earlier would make the later keys try to overwrite a slot that
            // their own lists do not have yet.
            getThenSetArary("items_ids_array",itemId);
            if(isEdit) {
                Toast toast = Toasty.success(ItemDetails.this, "تم حفظ التعديلات", Toast.LENGTH_SHORT, true);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, 50);
                toast.show();
            }else {
                Toast toast = Toasty.success(ItemDetails.this, "تم إضافة العنصر للسلة", Toast.LENGTH_SHORT, true);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, 50);
                toast.show();
            }
            setResult(5);
            onBackPressed();

        }else {
            // With an empty cart, each key is replaced by a one-element list. No lookup is
            // involved, so the order of these writes does not matter.
            setArary("items_ids_array", itemId);
            Log.e("cart_debug", itemId);
            setArary("items_prices_array", itemPrice);
            setArary("items_names_array", itemName);
            setArary("items_images_array",itemImage);
            setArary("items_count_array", quantity.getValue() + "");
            if(!notes.getText().toString().isEmpty())
                setArary("items_notes_array",notes.getText().toString());
            else
                setArary("items_notes_array","لا يوجد ملاحظات");
            String preferences="";
            for (int n=0;n<cards.size();n++){
                if(cards.get(n).isChecked()){
                    preferences=preferences+cards.get(n).getName()+", ";
                }
            }
            // Drop the trailing separator
            if(!preferences.isEmpty()){
                preferences=preferences.substring(0, preferences.length() - 2);
            }
            if(preferences.isEmpty())
                setArary("items_preferences_array","لم يتم اختيار تفضيلات");
            else
                setArary("items_preferences_array",preferences);
            Log.e("cart_debug",preferences);
            if(isEdit) {
                Toast toast = Toasty.success(ItemDetails.this, "تم حفظ التعديلات", Toast.LENGTH_SHORT, true);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, 50);
                toast.show();
            }else {
                Toast toast = Toasty.success(ItemDetails.this, "تم إضافة العنصر للسلة", Toast.LENGTH_SHORT, true);
                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, 50);
                toast.show();
            }

            setResult(5);
            onBackPressed();
        }
    }
    /**
     * The cart counts as empty exactly when the id list is empty; the other lists are not checked.
     */
    public boolean isCartEmpty(){
        return sharedPrefManager.getListString("items_ids_array").isEmpty();

    }
    /**
     * Overwrites the whole list under key with a single entry. save() uses it only in the
     * empty-cart branch, where there is nothing to keep.
     */
    public void setArary(String key , String value){

        ArrayList<String> ex = new ArrayList<>();
        ex.add(value);

            sharedPrefManager.putListString(key, ex);

    }
    // Replaces this item's entry if it is already in the cart, otherwise appends it
    public void getThenSetArary(String key , String value){
        // The slot comes from items_ids_array, so the list under key must already have an entry at
        // that index. For example, with ids [a,b] and prices [10,20], editing b sets index 1,
        // while adding c appends and gives [10,20,30].
        ArrayList<String> ex = sharedPrefManager.getListString(key);
        if(sharedPrefManager.getListString("items_ids_array").indexOf(itemId)!=-1)
        ex.set(sharedPrefManager.getListString("items_ids_array").indexOf(itemId),value);
        else
            ex.add(value);
        sharedPrefManager.putListString(key, ex);

    }

    /**
     * Without a connection, no request is made and the screen goes straight to the "no
     * preferences" state. Otherwise the request is enqueued, and Retrofit delivers the callbacks
     * on the main thread, so they can update views directly.
     */
    private void getItemPreferences() {
        if(InternetConnection.isAvailable(ItemDetails.this)) {
            Call<ItemPreferenceResponse> call = RetrofitClient.getInstance().getApi().GetItemPreferences(itemId);
            call.enqueue(new Callback<ItemPreferenceResponse>() {
                @Override
                public void onResponse(Call<ItemPreferenceResponse> call, Response<ItemPreferenceResponse> response) {
                    // A null body, an error flag or a null list, and a transport failure each show
                    // a different numbered error toast. All of them hide the spinner and show the
                    // empty-state view.
                    if(response.body()!=null){
                        if(!response.body().isError() && response.body().getPreferences()!=null){
                            if(!response.body().getPreferences().isEmpty()){
                                cards=response.body().getPreferences();
                                if(!isCartEmpty()) {
                                    // The item's index in the ids list is reused in
                                    // items_preferences_array. If the placeholder string was
                                    // stored, it matches no preference name, so nothing is
                                    // checked.
                                    if (sharedPrefManager.getListString("items_ids_array").indexOf(itemId) != -1) {
                                        int pos = sharedPrefManager.getListString("items_ids_array").indexOf(itemId);
                                        for (int i = 0; i < cards.size(); i++) {
                                            // A stored preference is matched back by its exact name
                                            // in the ", "-joined string.
                                            if(Arrays.asList(sharedPrefManager.getListString("items_preferences_array").get(pos).split(", ")).contains(cards.get(i).getName()))
                                            cards.get(i).setChecked(true);
                                        }
                                    }
                                }
                                mRecyclerView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                                // A new adapter is built for each response. Its callback writes
                                // each checkbox change back into cards, which is the list that
                                // save() reads.
                                mAdapter = new ItemPreferencesAdapter(cards, new ItemPreferencesAdapter.MyClickListener() {
                                    @Override
                                    public void onViewClick(int pos, boolean checked) {
                                        cards.get(pos).setChecked(checked);
                                    }
                                });
                                mAdapter.notifyDataSetChanged();
                                mRecyclerView.setAdapter(mAdapter);

                            }else {
                                // An empty list that is not an error is treated as having no
                                // preferences, without an error toast.
                                progressBar.setVisibility(View.GONE);
                                no_preferences.setVisibility(View.VISIBLE);
                            }
                        }else {

                            Toast to = Toasty.error(ItemDetails.this, "خطأ في الاتصال 1", Toast.LENGTH_SHORT, true);
                            to.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, 50);
                            to.show();
                            progressBar.setVisibility(View.GONE);
                            no_preferences.setVisibility(View.VISIBLE);
                        }
                    } else {

                        Toast to = Toasty.error(ItemDetails.this, "خطأ في الاتصال 2", Toast.LENGTH_SHORT, true);
                        to.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, 50);
                        to.show();
                        progressBar.setVisibility(View.GONE);
                        no_preferences.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public void onFailure(Call<ItemPreferenceResponse> call, Throwable t) {
                    Toast to = Toasty.error(ItemDetails.this, "خطأ في الاتصال 3", Toast.LENGTH_SHORT, true);
                    to.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, 50);
                    to.show();
                    progressBar.setVisibility(View.GONE);
                    no_preferences.setVisibility(View.VISIBLE);
                }
            });
        }else {

            Toast to = Toasty.error(ItemDetails.this, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT, true);
            to.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0, 50);
            to.show();
            progressBar.setVisibility(View.GONE);
            no_preferences.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Animatoo.animateShrink(ItemDetails.this);

    }
}
