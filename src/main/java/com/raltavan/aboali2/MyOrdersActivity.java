/*
 * Drives a three-step checkout screen. The first step collects the recipient name and, for
 * scheduled orders, a date and time. The second collects coordinates and an address, either from
 * the saved user profile or from MapActivity. The last step builds a note and posts an OrderBody
 * through Retrofit. Each step's next handler validates its inputs, slides its layout away and
 * reveals the next layout when the animation ends, marking that step's bar and icon green. Fields
 * such as name, address, latitude and longitude are written by one step's listeners and read by
 * later steps and submit, so the steps must run in order.
 */
package com.raltavan.aboali2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.raltavan.aboali2.api.RetrofitClient;
import com.raltavan.aboali2.model.DefaultResponse;
import com.raltavan.aboali2.model.ItemModel;
import com.raltavan.aboali2.model.OrderBody;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.textfield.TextInputEditText;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrdersActivity extends AppCompatActivity {


    /**
     * Progress markers, one bar and one icon per step; each pair is switched to its green resource
     * when its step completes.
     */
    private View view1, view2, view3;
    private ImageView image1, image2, image3;

    private RelativeLayout profileLayout;
    /**
     * Set from the "isImm" extra. When true, no date or time is required and the order is sent
     * with type "0"; when false, it is sent with type "1".
     */
    private boolean isImmediatly = false;

    private CardView profiledetails;
    private TextInputEditText editname;
    private Switch profileswitch;
    private Button settime, profilenext;
    /**
     * time holds the chosen date as dd/MM/yyyy and timee holds the chosen time with a leading
     * space. A past pick clears both to empty, which keeps profilenextfun from advancing a
     * scheduled order.
     */
    private String name = "", time = "", timee = "";

    private LinearLayout maplayout;
    private CardView mapaddress;
    private Button mapnext;
    /**
     * 0.0 means no location has been chosen; mapnextfun rejects the step if either coordinate is
     * exactly 0.0.
     */
    private double latitude = 0.0, longitude = 0.0;
    private EditText editaddress;
    private Switch switchmap;
    /**
     * type and order_state are fixed in onCreate. address comes either from the saved profile
     * through switchmap or from the address field in mapnextfun.
     */
    public String address, type, order_state;
    private Button set_location;

    /**
     * Snapshot of the clock taken when the picker opens; both picker listeners compare the
     * selection against this snapshot, not against the time of selection.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;


    private RelativeLayout contactLayout;
    private CheckBox checkboxpref1, checkboxpref2;
    /**
     * Rebuilt from the checkboxes and the notes field on every submit attempt.
     */
    public String text_note = "";
    private EditText notes;
    /**
     * Cart contents loaded once in onCreate and sent unchanged with the order.
     */
    private List<ItemModel> reservedItems;
    private SharedPrefManager sharedPrefManager;
    private CircularProgressButton finish;
    /**
     * Read from the "total_price" extra, defaulting to 0, and sent as a string.
     */
    private int total_price = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orders);
        // Passing false clears the translucent status bar flag for this window.
        setTranslucent(this, false);

        reservedItems = new ArrayList<>();
        sharedPrefManager = SharedPrefManager.getInstance(this);
        // Must run after reservedItems and sharedPrefManager are assigned, because it clears that
        // list and reads from the preferences.
        getReservedItems();
        total_price = getIntent().getIntExtra("total_price", 0);


        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        image1 = findViewById(R.id.image1);
        image2 = findViewById(R.id.image2);
        image3 = findViewById(R.id.image3);


        // The assignment inside the condition stores the extra, so the settime setup below and
        // profilenextfun reuse the same flag.
        if ((isImmediatly = getIntent().getBooleanExtra("isImm", false))) {
            type = "0";
        } else {
            type = "1";
        }
        order_state = "0";


        profileLayout = findViewById(R.id.profileLayout);
        profiledetails = findViewById(R.id.profiledetails);
        editname = findViewById(R.id.name);
        profileswitch = findViewById(R.id.profileswitch);
        settime = findViewById(R.id.settime);
        profilenext = findViewById(R.id.profilenext);

        maplayout = findViewById(R.id.maplayout);
        mapaddress = findViewById(R.id.mapaddress);
        editaddress = findViewById(R.id.address);
        switchmap = findViewById(R.id.switchmap);
        set_location = findViewById(R.id.set_location);
        mapnext = findViewById(R.id.mapnext);


        contactLayout = findViewById(R.id.contactLayout);
        checkboxpref1 = findViewById(R.id.checkboxpref1);
        checkboxpref2 = findViewById(R.id.checkboxpref2);
        notes = findViewById(R.id.notes);
        finish = findViewById(R.id.finish);


        // The time button only gets a listener and is only made visible for scheduled orders;
        // immediate orders never need a time.
        if (!isImmediatly) {
            settime.setVisibility(View.VISIBLE);
            settime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getCurrentDateAndTime();
                }
            });
        }
        // Checked uses the saved profile name and hides the manual fields. Unchecked resets name,
        // so profilenextfun reads it from the text field instead.
        profileswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    profiledetails.setVisibility(View.GONE);
                    name = sharedPrefManager.getUserName();
                } else {
                    profiledetails.setVisibility(View.VISIBLE);
                    name = "";
                }
            }
        });
        profilenext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profilenextfun();
            }
        });
        // Checked copies the address and coordinates from the saved profile, which satisfies
        // mapnextfun without opening the map. Unchecking zeroes them, so a location must be picked
        // again.
        switchmap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    set_location.setVisibility(View.GONE);
                    mapaddress.setVisibility(View.GONE);
                    address = sharedPrefManager.getUserAddress();
                    longitude = Double.parseDouble(sharedPrefManager.getUserLong());
                    latitude = Double.parseDouble(sharedPrefManager.getUserLat());
                } else {
                    set_location.setVisibility(View.VISIBLE);
                    mapaddress.setVisibility(View.VISIBLE);
                    address = "";
                    longitude = 0.0;
                    latitude = 0.0;
                }
            }
        });
        set_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setlocation();
            }
        });
        mapnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapnextfun();
            }
        });
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    /**
     * Opens a date picker and, if the chosen date is not in the past, chains a time picker. A
     * valid pick sets time and timee and shows a check icon on the button. A past pick clears
     * both, shows an error icon and a toast.
     */
    private void getCurrentDateAndTime() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {

                // time is written before validation and cleared again if the date fails.
                // monthOfYear is zero-based: day 7 of month index 2 gives "07/03/" followed by the
                // year.
                time = convertDate(dayOfMonth) + "/" + convertDate(monthOfYear + 1) + "/" + year;

                try {
                    // The date is treated as past if it is an earlier day in the same month and
                    // year, an earlier month in the same year, or any earlier year.
                    if ((monthOfYear == mMonth && year == mYear && dayOfMonth < mDay) ||
                            (monthOfYear < mMonth && year == mYear) ||
                            (mYear > year)) {

                        time = "";
                        timee = "";
                        Drawable img = getResources().getDrawable(R.drawable.ic_error_outline_black_24dp);
                        settime.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                        Toast toast = Toasty.info(MyOrdersActivity.this, "التاريخ قديم", Toast.LENGTH_SHORT, true);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                        toast.show();
                    } else {

                        // Opens at the snapshot hour and minute; the final false argument selects
                        // 12-hour mode.
                        TimePickerDialog timePickerDialog = new TimePickerDialog(MyOrdersActivity.this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Times are compared only when the chosen date is today: an
                                // earlier hour, or the same hour with an earlier minute, is
                                // rejected. Any time on a later day passes.
                                if ((monthOfYear == mMonth && year == mYear && dayOfMonth == mDay && hourOfDay < mHour) ||
                                        (monthOfYear == mMonth && year == mYear && dayOfMonth == mDay && hourOfDay == mHour && minute < mMinute)) {

                                    time = "";
                                    timee = "";
                                    Drawable img = getResources().getDrawable(R.drawable.ic_error_outline_black_24dp);
                                    settime.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                                    Toast toast = Toasty.info(MyOrdersActivity.this, "الوقت قديم", Toast.LENGTH_SHORT, true);
                                    toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                                    toast.show();
                                } else {
                                    // For example, hour 9 and minute 5 give " 09:05"; the leading
                                    // space becomes part of the string sent in submit.
                                    timee = " " + convertDate(hourOfDay) + ":" + convertDate(minute);
                                    Drawable img = getResources().getDrawable(R.drawable.ic_check_circle_black_24dp);
                                    settime.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                                }
                            }
                        }, mHour, mMinute, false);
                        timePickerDialog.show();
                        // Button colors are set after show(), because an AlertDialog's buttons
                        // only exist once the dialog has been created.
                        timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                        timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // Same recoloring as the time dialog, again done after show().
        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Validates the contact step. The name comes from the text field unless the profile switch is
     * on, and scheduled orders need both time and timee. On success, the layout slides 800 pixels
     * right; only when the animation ends is it hidden and the location layout shown.
     */
    private void profilenextfun() {
        if (!profileswitch.isChecked()) {
            if (editname.getText().toString().isEmpty()) {
                Toast toast = Toasty.info(MyOrdersActivity.this, "الاسم مطلوب", Toast.LENGTH_SHORT, true);
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                toast.show();
                editname.requestFocus();
                return;
            } else {
                name = editname.getText().toString();
            }
        }
        // Checked after the name, so a missing name is reported before a missing time.
        if (!isImmediatly && (time.equals("") || timee.equals(""))) {
            Toast toast = Toasty.info(MyOrdersActivity.this, "لم يتم تحديد وقت", Toast.LENGTH_SHORT, true);
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
            toast.show();
            return;
        }
        profileLayout.animate().translationXBy(800).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                profileLayout.setVisibility(View.GONE);
                maplayout.setVisibility(View.VISIBLE);
            }
        });
        // These run at once, not at animation end, so the marker turns green as the slide starts.
        view1.setBackgroundResource(R.color.greenok);
        image1.setImageResource(R.drawable.profileok);
    }

    /**
     * Pads values below 10 with a leading zero and returns others as they are: 5 gives "05", 12
     * gives "12". Used for day, month, hour and minute alike.
     */
    public String convertDate(int day_month_hour_minute) {
        String day_month_hour_minute2;
        if (day_month_hour_minute >= 10) {
            day_month_hour_minute2 = String.valueOf(day_month_hour_minute);
        } else {
            day_month_hour_minute2 = "0" + String.valueOf(day_month_hour_minute);
        }
        return day_month_hour_minute2;
    }

    /**
     * Opens MapActivity for a result only when Google Play services report SUCCESS and
     * InternetConnection reports a network. Otherwise, a toast shows which check failed. Request
     * code 0 here is the one onActivityResult matches.
     */
    private void setlocation() {
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (isAvailable == ConnectionResult.SUCCESS) {
            if (InternetConnection.isAvailable(this)) {
                Intent intent = new Intent(this, MapActivity.class);
                intent.putExtra("isView", false);
                startActivityForResult(intent, 0);
                Animatoo.animateCard(this);
            } else {
                Toast toast = Toasty.info(MyOrdersActivity.this, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT, true);
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                toast.show();
            }
        } else {
            // Separates an outdated Play services install from every other non-success code, which
            // gets the other toast.
            if (isAvailable == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                Toast toast = Toasty.info(MyOrdersActivity.this, "يجب تحديث خدمات غوغل", Toast.LENGTH_SHORT, true);
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                toast.show();
            } else {
                Toast toast = Toasty.info(MyOrdersActivity.this, "يجب تثبيت خدمات غوغل", Toast.LENGTH_SHORT, true);
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                toast.show();
            }
        }
    }

    /**
     * Validates the location step. The coordinates must already be set, either by switchmap or by
     * onActivityResult, and a typed address is required unless switchmap supplied the saved one.
     * The coordinate check runs first, so a missing location is reported before a missing address.
     */
    private void mapnextfun() {
        if (longitude == 0.0 || latitude == 0.0) {
            Toast toast = Toasty.info(MyOrdersActivity.this, "لم يتم تحديد الموقع الجغرافي", Toast.LENGTH_SHORT, true);
            toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
            toast.show();
            return;
        }
        if (!switchmap.isChecked()) {
            if (editaddress.getText().toString().isEmpty()) {
                Toast toast = Toasty.info(MyOrdersActivity.this, "لم يتم تحديد العنوان", Toast.LENGTH_SHORT, true);
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                toast.show();
                editaddress.requestFocus();
                return;
            } else {
                address = editaddress.getText().toString();
            }
        }
        // Same slide-then-swap pattern as profilenextfun, revealing the final contact layout.
        maplayout.animate().translationXBy(800).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                maplayout.setVisibility(View.GONE);
                contactLayout.setVisibility(View.VISIBLE);
            }
        });
        view2.setBackgroundResource(R.color.greenok);
        image2.setImageResource(R.drawable.locationok);
    }

    /**
     * The connectivity check comes first, so an offline tap changes nothing but shows a toast.
     * Online, it rebuilds the note, builds the order and, if the cart has items, sends it and
     * handles the three outcomes.
     */
    private void submit() {
        if (InternetConnection.isAvailable(this)) {
            // The note is rebuilt on every attempt so a retry does not repeat it
            text_note = "";
            // Each checked preference appends its fixed phrase followed by a comma and a space.
            // The free text, or a default phrase when that field is empty, always ends the note.
            if (checkboxpref1.isChecked()) {
                text_note += "الاتصال عند الوصول, ";
            }
            if (checkboxpref2.isChecked()) {
                text_note += "الرجاء عدم قرع الجرس, ";
            }
            if (!notes.getText().toString().isEmpty()) {
                text_note += notes.getText().toString();
            } else {
                text_note += "لا توجد ملاحظات أخرى";
            }
            // Coordinates and total_price become strings by concatenation with "". The time field
            // is timee, a space, then time, so a scheduled order puts the time of day before the
            // date. An immediate order, with both fields empty, sends a single space.
            OrderBody order = new OrderBody(sharedPrefManager.getUserId(), name,
                    sharedPrefManager.getUserLocation(), latitude + "", longitude + "", address, text_note,
                    sharedPrefManager.getUserPhone(), "لا يوجد", type, order_state, (timee + " " + time),
                    reservedItems, total_price + "");
            // With an empty cart, no request is sent and no feedback is shown. A non-empty cart
            // starts the button animation and marks the third step green before the request goes
            // out.
            if (!reservedItems.isEmpty()) {
                finish.startMorphAnimation();
                view3.setBackgroundResource(R.color.greenok);
                image3.setImageResource(R.drawable.phoneok);
                // enqueue runs the call in the background, and Retrofit on Android delivers the
                // callbacks on the main thread, so the view updates inside them run there.
                RetrofitClient.getInstance().getApi().SendOrder(order).enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        // A null body and a body whose isErr is true both end in an error toast
                        // and a button revert, keeping the cart so the user can retry.
                        if (response.body() != null) {
                            if (!response.body().isErr()) {

                                Toast toast = Toasty.success(MyOrdersActivity.this, "تم إرسال الطلبية بنجاح", Toast.LENGTH_SHORT, true);
                                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                                toast.show();
                                // The cart is removed only after the server confirms the order,
                                // before result code 5 is set and the screen is replaced by
                                // ShowOrdersActivity.
                                reomvecart();
                                setResult(5);
                                Animatoo.animateZoom(MyOrdersActivity.this);
                                Intent intent = new Intent(MyOrdersActivity.this, ShowOrdersActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast toast = Toasty.error(MyOrdersActivity.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                                toast.show();
                                // Restores the button shape, then sets its background drawable
                                // again.
                                finish.startMorphRevertAnimation();
                                finish.setBackgroundResource(R.drawable.button_background);
                            }
                        } else {
                            Toast toast1 = Toasty.error(MyOrdersActivity.this, "خطأ في الاتصال 1", Toast.LENGTH_SHORT, true);
                            toast1.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                            toast1.show();
                            finish.startMorphRevertAnimation();
                            finish.setBackgroundResource(R.drawable.button_background);
                        }
                    }

                    @Override
                    public void onFailure(Call<DefaultResponse> call, Throwable t) {
                        // Called when no usable response arrives, for example on a network error;
                        // it shows a toast and reverts the button exactly as the error branches
                        // do.
                        Toast toast1 = Toasty.error(MyOrdersActivity.this, "خطأ في الاتصال 2", Toast.LENGTH_SHORT, true);
                        toast1.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                        toast1.show();
                        finish.startMorphRevertAnimation();
                        finish.setBackgroundResource(R.drawable.button_background);
                    }
                });
            }
        } else {
            Toast toast1 = Toasty.error(MyOrdersActivity.this, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT, true);
            toast1.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
            toast1.show();
        }
    }

    /**
     * Rebuilds reservedItems from seven parallel string lists stored under the items_ keys,
     * creating one ItemModel per index of the id list. Every other list must have an entry at each
     * such index, or get(i) throws. Clearing first keeps a repeated call from duplicating items.
     */
    private void getReservedItems() {
        reservedItems.clear();
        if (!sharedPrefManager.getListString("items_ids_array").isEmpty()) {
            for (int i = 0; i < sharedPrefManager.getListString("items_ids_array").size(); i++) {
                reservedItems.add(new ItemModel(sharedPrefManager.getListString("items_ids_array").get(i),
                        sharedPrefManager.getListString("items_names_array").get(i),
                        sharedPrefManager.getListString("items_images_array").get(i),
                        sharedPrefManager.getListString("items_prices_array").get(i),
                        sharedPrefManager.getListString("items_notes_array").get(i),
                        sharedPrefManager.getListString("items_preferences_array").get(i),
                        sharedPrefManager.getListString("items_count_array").get(i)));
            }
        }
    }

    /**
     * Removes all seven cart keys, so a later getReservedItems finds an empty cart. A user state
     * of "1" is reset to "0"; any other value is left unchanged.
     */
    private void reomvecart() {
        sharedPrefManager.remove("items_ids_array");
        sharedPrefManager.remove("items_names_array");
        sharedPrefManager.remove("items_images_array");
        sharedPrefManager.remove("items_prices_array");
        sharedPrefManager.remove("items_notes_array");
        sharedPrefManager.remove("items_preferences_array");
        sharedPrefManager.remove("items_count_array");
        if (sharedPrefManager.getUserState().equals("1")) {
            sharedPrefManager.saveUserState("0");
        }
    }

    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS on the given activity's window; below Lollipop, it
     * does nothing.
     */
    public static void setTranslucent(Activity activity, boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (enable) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Handles the result of the map request from setlocation: request code 0 with result code 1
     * carries the picked coordinates as strings in the "la" and "lo" extras. Any other request or
     * result code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 0) && (resultCode == 1)) {
            String la = data.getStringExtra("la");
            String lo = data.getStringExtra("lo");
            // "0" in either extra means no point was picked. The previous coordinates stay as they
            // were and a toast is shown instead.
            if (!la.equals("0") && !lo.equals("0")) {
                // Overwrites any coordinates copied from the saved profile; the check icon on the
                // location button then marks the picked location.
                latitude = Double.parseDouble(la);
                longitude = Double.parseDouble(lo);
                Drawable img = getResources().getDrawable(R.drawable.ic_check_circle_black_24dp);
                set_location.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            } else {
                Toast toast = Toasty.info(MyOrdersActivity.this, "لم يتم تحديد الموقع الجغرافي", Toast.LENGTH_SHORT, true);
                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                toast.show();
            }
        }
    }

}
