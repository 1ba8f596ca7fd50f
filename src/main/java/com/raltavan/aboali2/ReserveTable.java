/*
 * Collects a table reservation and sends it to the server. The time button opens a date picker and
 * then, for a date that is not in the past, a time picker. Their listeners fill the shared fields
 * time and timee and swap the button's icon to show success or error. The reserve button runs
 * reservenow, which checks the connection, the name, the phone and both time parts, then enqueues
 * the Reserve call. That call's callback either closes the screen or restores the button.
 */
package com.raltavan.aboali2;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.raltavan.aboali2.api.RetrofitClient;
import com.raltavan.aboali2.model.DefaultResponse;
import com.google.android.material.textfield.TextInputEditText;

import es.dmoral.toasty.Toasty;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Table reservation form: name, phone, optional email, a date and time not in the past, and
 * optional notes. The time is sent as "dd/MM/yyyy HH:mm".
 */
public class ReserveTable extends AppCompatActivity {

    private ImageView backbutton;
    private TextInputEditText name, phone, email, notes;
    private Button settime;
    private CircularProgressButton reserve;
    /**
     * time holds the date part "dd/MM/yyyy" and timee holds the time part " HH:mm" with its
     * leading space, so joining them gives "dd/MM/yyyy HH:mm". Both start empty, and reservenow
     * reads an empty part as not chosen.
     */
    private String time = "", timee = "";
    /**
     * A snapshot of the clock, taken each time the picker opens. The listeners compare the chosen
     * values with it, so "past" means before the dialog was opened, not before OK was tapped.
     * mMonth is zero-based, like Calendar.MONTH.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold every id looked up below, because a missing one gives null and the
        // listener setup would then throw.
        setContentView(R.layout.activity_reserve_table);

        backbutton = findViewById(R.id.backbutton);
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        notes = findViewById(R.id.notes);
        settime = findViewById(R.id.settime);
        reserve = findViewById(R.id.reserve);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        settime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCurrentDateAndTime();
            }
        });
        reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reservenow();
            }
        });
    }

    /**
     * Chains two dialogs. The date handler either rejects a past date or opens the time picker,
     * and the time handler either rejects a past time on today's date or stores the time part.
     * Cancelling the date picker changes nothing. Cancelling the time picker keeps the new date
     * part, which is already stored by then.
     */
    private void getCurrentDateAndTime() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        // The picker starts on today's date, from the fields just read.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {

                // monthOfYear is zero-based, hence the +1. For example, day 5 of month index 2 in
                // year Y gives "05/03/Y".
                time = convertDate(dayOfMonth) + "/" + convertDate(monthOfYear + 1) + "/" + year;

                // A past date clears both parts, as MyOrdersActivity does.
                if ((monthOfYear == mMonth && year == mYear && dayOfMonth < mDay) ||
                        (monthOfYear < mMonth && year == mYear) ||
                        (mYear > year)) {

                    time = "";
                    timee = "";
                    // The error icon stays on the button until a later valid time replaces it with
                    // the check icon.
                    Drawable img = getResources().getDrawable(R.drawable.ic_error_outline_black_24dp);
                    settime.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                    Toast toast = Toasty.info(ReserveTable.this, "التاريخ قديم", Toast.LENGTH_SHORT, true);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                    toast.show();
                } else {

                    // Opened only for an accepted date. The listener captures the final year,
                    // monthOfYear and dayOfMonth, so the time check knows which day was chosen.
                    // The false argument below gives a 12-hour picker, but hourOfDay still arrives
                    // as 0–23.
                    TimePickerDialog timePickerDialog = new TimePickerDialog(ReserveTable.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Hour and minute are only checked when the chosen date is today.
                            if ((monthOfYear == mMonth && year == mYear && dayOfMonth == mDay && hourOfDay < mHour) ||
                                    (monthOfYear == mMonth && year == mYear && dayOfMonth == mDay && hourOfDay == mHour && minute < mMinute)) {

                                time = "";
                                timee = "";
                                Drawable img = getResources().getDrawable(R.drawable.ic_error_outline_black_24dp);
                                settime.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                                Toast toast = Toasty.info(ReserveTable.this, "الوقت قديم", Toast.LENGTH_SHORT, true);
                                toast.setGravity(Gravity.TOP | Gravity.CENTER, 0, 50);
                                toast.show();
                            } else {
                                // Stored only after passing the check. For example, hour 9 and
                                // minute 5 give " 09:05", and the leading space separates it from
                                // the date part when reservenow joins them.
                                timee = " " + convertDate(hourOfDay) + ":" + convertDate(minute);
                                Drawable img = getResources().getDrawable(R.drawable.ic_check_circle_black_24dp);
                                settime.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                            }
                        }
                    }, mHour, mMinute, false);
                    // A dialog's buttons exist only after show(), so the recoloring has to come
                    // after it.
                    timePickerDialog.show();
                    timePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                    timePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
                }
            }
        }, mYear, mMonth, mDay);
        // Shown before its buttons are recolored, for the same reason as the time dialog.
        datePickerDialog.show();
        datePickerDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        datePickerDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Pads to two digits, e.g. 7 gives "07" and 12 stays "12".
     */
    public String convertDate(int num) {
        if (num < 10) {
            return "0" + String.valueOf(num);
        }
        return String.valueOf(num);
    }

    /**
     * Runs the checks in order and stops at the first failure with an info toast, focusing the
     * field at fault where there is one. Only when every check passes does it start the button
     * animation and send the request. Phone rules: exactly 9 or 10 characters, a 10-character
     * number must start with '0', a 9-character one must start with '9', and only digits are
     * allowed.
     */
    private void reservenow() {
        // Read once, so the checks and the request use the same text.
        final String ph = phone.getText().toString();
        if (!InternetConnection.isAvailable(ReserveTable.this)) {
            Toast t = Toasty.info(ReserveTable.this, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            return;
        }
        if (name.getText().toString().isEmpty()) {
            Toast t = Toasty.info(ReserveTable.this, "الاسم مطلوب", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            name.requestFocus();
            return;
        }
        if (ph.isEmpty()) {
            Toast t = Toasty.info(ReserveTable.this, "رقم الهاتف مطلوب", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            phone.requestFocus();
            return;
        }
        // This length check guarantees that index 0 exists for the first-character checks below;
        // an empty value was already rejected just above.
        if (ph.length() != 9 && ph.length() != 10) {
            Toast t = Toasty.info(ReserveTable.this, "يجب أن يكون 9 أو 10 أرقام", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            phone.requestFocus();
            return;
        }
        if (ph.length() == 10) {
            if (ph.toCharArray()[0] != '0') {
                Toast t = Toasty.info(ReserveTable.this, "يجب أن يبدأ رقم الهاتف بصفر", Toast.LENGTH_SHORT, true);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                t.show();
                phone.requestFocus();
                return;
            }
        }
        if (ph.length() == 9) {
            if (ph.toCharArray()[0] != '9') {
                Toast t = Toasty.info(ReserveTable.this, "صيغة رقم غير مقبولة", Toast.LENGTH_SHORT, true);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                t.show();
                phone.requestFocus();
                return;
            }
        }
        // The digit check runs after the first-character checks, so for example "9abcdefgh" passes
        // them and is rejected only here.
        for (int i = 0; i < ph.length(); i++) {
            if (!Character.isDigit(ph.charAt(i))) {
                Toast t = Toasty.info(ReserveTable.this, "أرقام فقط", Toast.LENGTH_SHORT, true);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                t.show();
                phone.requestFocus();
                return;
            }
        }
        // Both the date part and the time part are needed; a date alone leaves timee empty.
        if (time.equals("") || timee.equals("")) {
            Toast t = Toasty.info(ReserveTable.this, "لم يتم تحديد وقت", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            return;
        }

        // Morphs the button into a progress spinner. Each failure path below reverts it, while
        // success finishes the activity instead.
        reserve.startMorphAnimation();
        // The user id and location come from SharedPrefManager. A 10-digit phone is sent without
        // its leading '0', so both accepted forms reach the server as nine digits. An empty email
        // or empty notes is replaced by a fixed Arabic placeholder text.
        RetrofitClient.getInstance().getApi()
                .Reserve(SharedPrefManager.getInstance(ReserveTable.this).getUserId(),
                        name.getText().toString(),
                        ph.length() == 10 ? ph.substring(1) : ph,
                        email.getText().toString().isEmpty() ? "لا يوجد" : email.getText().toString(),
                        time + timee,
                        SharedPrefManager.getInstance(ReserveTable.this).getUserLocation(),
                        notes.getText().toString().isEmpty() ? "لا يوجد ملاحظات" : notes.getText().toString())
                .enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        // Callbacks run on the main thread because RetrofitClient posts them to
                        // the main looper, so views can be touched here. A missing body, as
                        // Retrofit gives for a non-2xx status, or a set err flag counts as
                        // failure.
                        if (response.body() != null && !response.body().isErr()) {
                            Toast t = Toasty.success(ReserveTable.this, "تم إرسال طلب الحجز بنجاح", Toast.LENGTH_SHORT, true);
                            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                            t.show();
                            // The zoom transition is set right after finish, the same way the back
                            // button does it.
                            finish();
                            Animatoo.animateZoom(ReserveTable.this);
                        } else {
                            Toast t = Toasty.error(ReserveTable.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                            t.show();
                            reserve.startMorphRevertAnimation();
                            reserve.setBackgroundResource(R.drawable.button_background);
                        }
                    }

                    @Override
                    public void onFailure(Call<DefaultResponse> call, Throwable t) {
                        Toast t2 = Toasty.error(ReserveTable.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                        t2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                        t2.show();
                        reserve.startMorphRevertAnimation();
                        reserve.setBackgroundResource(R.drawable.button_background);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Every back action, whether from the system or from the header icon, closes the screen
        // with the zoom transition.
        super.onBackPressed();
        Animatoo.animateZoom(this);
    }
}
