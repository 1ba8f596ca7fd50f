/*
 * Collects a user's name, phone, address and map location and either registers a new account or
 * edits an existing one, depending on the launching intent's "isEdit" extra. onCreate first routes
 * users with a stored code or user id to other screens, then wires the choose/sign-up panels, the
 * map picker and the submit button. signupnow and editprofile run the same validation chain and
 * then chain two network calls: the profile request, then an SMS carrying a generated code, before
 * moving to CodeVerification. The map result comes back through onActivityResult into the
 * latitude/longitude fields that both submit paths check.
 */
package com.raltavan.aboali2;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.raltavan.aboali2.api.RetrofitClient;
import com.raltavan.aboali2.model.DefaultResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.textfield.TextInputEditText;

import java.security.SecureRandom;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single-screen activity; all state lives in its fields and in SharedPrefManager, which later
 * screens read.
 */
public class SignUpActivity extends AppCompatActivity {

    /**
     * Set to true when the choose panel finishes zooming out and to false when the zoomin
     * animation ends, so it tracks which panel was last dismissed.
     */
    private boolean isBackPressed = false;
    private Animation zoomOut, zoomin, animFadeOut;
    private ImageView raltavan;
    private Button register_now, signin_now, set_location;
    private CardView signup_card;
    private RelativeLayout choose_layout;
    private CircularProgressButton signup;
    private TextInputEditText name, phone, address;
    private TextView register, register2;
    /**
     * Filled from the create-profile response and immediately persisted; empty until a successful
     * sign-up.
     */
    private String user_id = "";
    /**
     * Zero means no location yet: both submit paths reject the form while either coordinate is
     * exactly 0, and only onActivityResult or edit-mode prefill sets them.
     */
    private double latitude = 0, longitude = 0;
    private String token = " ";
    private boolean isBlocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // A blocked user has the stored id cleared before the routing checks below read it, so
        // those checks cannot send them to MainActivity on a non-empty id; the blocked-note screen
        // is started without finishing this one, and setup continues.
        isBlocked = getIntent().getBooleanExtra("isBlocked", false);
        if (isBlocked) {
            SharedPrefManager.getInstance(SignUpActivity.this).removeUserId();
            startActivity(new Intent(SignUpActivity.this, BlockedUserNote.class));
            Animatoo.animateZoom(SignUpActivity.this);
        }
        animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        zoomin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        // When the choose panel finishes zooming out it is removed from layout, leaving only the
        // sign-up card that register_now made visible.
        zoomOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                choose_layout.setVisibility(View.GONE);
                isBackPressed = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Ending this animation hides the sign-up card and clears the back flag, the reverse of
        // the zoomOut listener.
        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                signup_card.setVisibility(View.GONE);
                isBackPressed = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // A stored non-empty code means verification was started but not finished, so the user
        // resumes at CodeVerification; this check runs before the user-id check so that an
        // unverified user is never sent to MainActivity.
        if (SharedPrefManager.getInstance(SignUpActivity.this).getUserCode() != null
                && !SharedPrefManager.getInstance(SignUpActivity.this).getUserCode().equals("")) {
            startActivity(new Intent(SignUpActivity.this, CodeVerification.class));
            finish();
        } else if (SharedPrefManager.getInstance(SignUpActivity.this).getUserId() != null) {
            if (!getIntent().getBooleanExtra("isEdit", false)) {
                if (!SharedPrefManager.getInstance(SignUpActivity.this).getUserId().equals("")) {
                    startActivity(new Intent(SignUpActivity.this, MainActivity.class));
                    finish();
                }
            }
        }
        name = findViewById(R.id.name);
        register = findViewById(R.id.register);
        register2 = findViewById(R.id.register2);
        phone = findViewById(R.id.phone);
        address = findViewById(R.id.address);
        register_now = findViewById(R.id.register_now);
        signin_now = findViewById(R.id.signin_now);
        set_location = findViewById(R.id.set_location);
        raltavan = findViewById(R.id.raltavan);
        signup = findViewById(R.id.signup);
        signup_card = findViewById(R.id.signup_card);
        choose_layout = findViewById(R.id.choose_layout);
        // SMS read/receive permissions are requested at start on API 23 and above, with request
        // code 12.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(SignUpActivity.this, new String[]{Manifest.permission.RECEIVE_SMS,
                    Manifest.permission.READ_SMS}, 12);
        }
        // The card is made visible before its animation starts, and the zoomOut listener hides the
        // choose layout only once its animation ends, so both panels overlap briefly.
        register_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signup_card.setVisibility(View.VISIBLE);
                signup_card.startAnimation(animFadeOut);
                choose_layout.startAnimation(zoomOut);

            }
        });

        // Switches to the Register screen and closes this one, so back does not return here.
        signin_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(SignUpActivity.this, Register.class);
                startActivity(in);
                Animatoo.animateZoom(SignUpActivity.this);
                finish();
            }
        });
        raltavan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://developer.example")));
                Animatoo.animateCard(SignUpActivity.this);
            }
        });

        // Opening the map needs Google Play Services and a connection; each failure case shows a
        // toast instead of launching.
        set_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int respons = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
                if (respons == ConnectionResult.SUCCESS) {
                    // Request code 0 and "isView" false must match onActivityResult, which only
                    // accepts requestCode 0 with resultCode 1.
                    if (InternetConnection.isAvailable(SignUpActivity.this)) {
                        Intent i = new Intent(SignUpActivity.this, MapActivity.class);
                        i.putExtra("isView", false);
                        startActivityForResult(i, 0);
                        Animatoo.animateCard(SignUpActivity.this);
                    } else {
                        Toast t = Toasty.info(SignUpActivity.this, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT, true);
                        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                        t.show();
                    }
                } else if (respons == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    Toast t = Toasty.info(SignUpActivity.this, "يجب تحديث خدمات غوغل", Toast.LENGTH_SHORT, true);
                    t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                    t.show();
                } else {
                    Toast t = Toasty.info(SignUpActivity.this, "يجب تثبيت خدمات غوغل", Toast.LENGTH_SHORT, true);
                    t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                    t.show();
                }

            }
        });

        final ArrayAdapter adapter = ArrayAdapter.createFromResource(this, R.array.spinnerArray, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The mode is re-read from the launching intent on every tap, so one activity instance
        // always stays in either edit or create mode.
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().getBooleanExtra("isEdit", false)) {
                    editprofile();
                } else {
                    signupnow();
                }
            }
        });

        // Same navigation as signin_now, for the link shown on the sign-up card.
        register2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(SignUpActivity.this, Register.class);
                startActivity(in);
                Animatoo.animateZoom(SignUpActivity.this);
                finish();
            }
        });

        // Edit mode skips the choose panel, prefills the fields from stored profile values and
        // relabels the button.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            choose_layout.setVisibility(View.GONE);
            signup_card.setVisibility(View.VISIBLE);
            name.setText(SharedPrefManager.getInstance(SignUpActivity.this).getUserName());
            phone.setText(SharedPrefManager.getInstance(SignUpActivity.this).getUserPhone());
            address.setText(SharedPrefManager.getInstance(SignUpActivity.this).getUserAddress());
            register2.setVisibility(View.GONE);
            signup.setText("تعديل");
            // The stored coordinates must be parseable numbers; Double.parseDouble throws on null
            // or non-numeric text. Prefilling them lets the zero-location check pass without
            // reopening the map.
            latitude = Double.parseDouble(SharedPrefManager.getInstance(SignUpActivity.this).getUserLat());
            longitude = Double.parseDouble(SharedPrefManager.getInstance(SignUpActivity.this).getUserLong());
        }
    }

    /**
     * Sends the edited profile for the stored user id; phone changes trigger a fresh SMS
     * verification, while same-phone edits finish here with a success toast.
     */
    private void editprofile() {
        // These finals snapshot the form at tap time for use inside the callbacks, so text changed
        // while the request runs is not what gets saved locally.
        final String na = name.getText().toString();
        final String ph = phone.getText().toString();
        final String lat = "" + latitude;
        final String lon = "" + longitude;
        final String add = "" + address.getText().toString();
        // Checks run in a fixed order and stop at the first failure with a toast, focusing the
        // offending field where there is one: connection, name, phone presence, length, prefix,
        // digits, address, location.
        if (!InternetConnection.isAvailable(SignUpActivity.this)) {
            Toast t = Toasty.info(SignUpActivity.this, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            return;
        }
        if (name.getText().toString().isEmpty()) {
            Toast t = Toasty.info(SignUpActivity.this, "الاسم مطلوب", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            name.requestFocus();
            return;
        }
        if (ph.isEmpty()) {
            Toast t = Toasty.info(SignUpActivity.this, "رقم الهاتف مطلوب", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            phone.requestFocus();
            return;
        }
        // Only 9 or 10 characters pass; e.g. "91234567" (8) is rejected here before any prefix
        // check.
        if (ph.length() != 9 && ph.length() != 10) {
            Toast t = Toasty.info(SignUpActivity.this, "يجب أن يكون 9 أو 10 أرقام", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            phone.requestFocus();
            return;
        }

        // A 10-character number must start with '0', which is later stripped: "0912345678" is sent
        // as "912345678".
        if (ph.length() == 10) {
            if (ph.toCharArray()[0] != '0') {
                Toast t = Toasty.info(SignUpActivity.this, "يجب أن يبدأ رقم الهاتف بصفر", Toast.LENGTH_SHORT, true);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                t.show();
                phone.requestFocus();
                return;
            }
        }
        // A 9-character number must already start with '9'; "812345678" is rejected, "912345678"
        // passes unchanged.
        if (ph.length() == 9) {
            if (ph.toCharArray()[0] != '9') {
                Toast t = Toasty.info(SignUpActivity.this, "صيغة رقم غير مقبولة", Toast.LENGTH_SHORT, true);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                t.show();
                phone.requestFocus();
                return;
            }
        }


        // The digit check comes after the prefix checks, so "09123a5678" passes the prefix test
        // and is rejected here.
        for (int i = 0; i < ph.length(); i++) {
            if (!Character.isDigit(ph.charAt(i))) {
                Toast t = Toasty.info(SignUpActivity.this, "أرقام فقط", Toast.LENGTH_SHORT, true);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                t.show();
                phone.requestFocus();
                return;
            }
        }

        if (address.getText().toString().isEmpty()) {
            Toast t = Toasty.info(SignUpActivity.this, "العنوان مطلوب", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            address.requestFocus();
            return;
        }

        // Either coordinate being exactly 0 counts as unset, matching the field's default.
        if (longitude == 0 || latitude == 0) {
            Toast t = Toasty.info(SignUpActivity.this, "لم يتم تحديد الموقع الجغرافي", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            return;
        }

        // Turns the button into a progress spinner; every response or failure path below reverts
        // it and restores the background.
        signup.startMorphAnimation();
        // The phone is normalized to its 9-character form by dropping a leading '0' from
        // 10-character input; the second argument is a fixed literal, and the user id comes from
        // preferences.
        RetrofitClient.getInstance().getApi()
                .EditUserProfile(name.getText().toString(),
                        "لا يوجد",
                        ph.length() == 10 ? ph.substring(1) : ph,
                        latitude + "",
                        longitude + "", address.getText().toString(),
                        SharedPrefManager.getInstance(SignUpActivity.this).getUserId())
                .enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        // A null body (for example a non-2xx HTTP reply) is treated as a
                        // connection error.
                        if (response.body() != null) {
                            // Success requires both a non-empty message and isErr false; anything
                            // else is reported with the number-exists toast.
                            if (!response.body().getMsg().equals("") && !response.body().isErr()) {
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserLat(lat);
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserLong(lon);
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserAddress(add);
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserName(na);
                                // Comparing the stored phone with the normalized new one decides
                                // whether re-verification is needed; an unchanged number finishes
                                // here without sending an SMS or leaving the screen.
                                if (SharedPrefManager.getInstance(SignUpActivity.this).getUserPhone() != null &&
                                        SharedPrefManager.getInstance(SignUpActivity.this).getUserPhone().equals(ph.length() == 10 ? ph.substring(1) : ph)) {
                                    signup.startMorphRevertAnimation();
                                    signup.setBackgroundResource(R.drawable.button_background);
                                    Toast t = Toasty.success(SignUpActivity.this, "تم التعديل بنجاح", Toast.LENGTH_SHORT, true);
                                    t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                                    t.show();
                                    Animatoo.animateZoom(SignUpActivity.this);
                                } else {
                                    // five-digit verification code sent by SMS
                                    String code = "" + (new SecureRandom().nextInt(88888) + 11111);
                                    // nextInt(88888) yields 0..88887, so the code falls in
                                    // 11111..99998. The new phone and code are stored before the
                                    // SMS is sent, so a restart of this screen routes to
                                    // CodeVerification even if the SMS call fails.
                                    SharedPrefManager.getInstance(SignUpActivity.this).saveUserPhone(ph.length() == 10 ? ph.substring(1) : ph);
                                    SharedPrefManager.getInstance(SignUpActivity.this).saveUserCode(code);
                                    // The code travels in the SMS text after a fixed prefix; the
                                    // same value is kept in preferences for comparison on the
                                    // verification screen.
                                    RetrofitClient.getInstance().getApi()
                                            .SendVerSMS(ph.length() == 10 ? ph.substring(1) : ph,
                                                    "<#> Your OTP is: " + code)
                                            .enqueue(new Callback<DefaultResponse>() {
                                                @Override
                                                public void onResponse(Call<DefaultResponse> call,
                                                                       Response<DefaultResponse> response) {
                                                    // Any HTTP response, whatever its body, moves on to
                                                    // verification with the normalized phone as an
                                                    // extra, and this screen is finished.
                                                    signup.startMorphRevertAnimation();
                                                    signup.setBackgroundResource(R.drawable.button_background);
                                                    Intent in = new Intent(SignUpActivity.this, CodeVerification.class);
                                                    in.putExtra("phone", ph.length() == 10 ? ph.substring(1) : ph);
                                                    startActivity(in);
                                                    Animatoo.animateZoom(SignUpActivity.this);
                                                    finish();
                                                }

                                                // On transport failure the user stays here with the
                                                // stored code already saved.
                                                @Override
                                                public void onFailure(Call<DefaultResponse> call, Throwable t) {
                                                    Toast t2 = Toasty.error(SignUpActivity.this, "خطأ في الاتصال" + t.getMessage(), Toast.LENGTH_SHORT, true);
                                                    Log.e("SignUpDebug", "" + t.getMessage());
                                                    t2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                                                    t2.show();
                                                    signup.startMorphRevertAnimation();
                                                    signup.setBackgroundResource(R.drawable.button_background);
                                                }
                                            });
                                }


                            } else {
                                // Reached when the server reports an error or an empty message.
                                Toast t = Toasty.error(SignUpActivity.this, "الرقم موجود", Toast.LENGTH_SHORT, true);
                                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                                t.show();
                                signup.startMorphRevertAnimation();
                                signup.setBackgroundResource(R.drawable.button_background);
                            }
                        } else {
                            // No parsed body; nothing is saved locally in this branch.
                            Toast t = Toasty.error(SignUpActivity.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                            t.show();
                            signup.startMorphRevertAnimation();
                            signup.setBackgroundResource(R.drawable.button_background);
                        }

                    }

                    // Network or conversion failure of the profile request; the error message text
                    // is appended to the toast and logged.
                    @Override
                    public void onFailure(Call<DefaultResponse> call, Throwable t) {
                        Toast t2 = Toasty.error(SignUpActivity.this, "خطأ في الاتصال" + t.getMessage(), Toast.LENGTH_SHORT, true);
                        Log.e("SignUpDebug", "" + t.getMessage());
                        t2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                        t2.show();
                        signup.startMorphRevertAnimation();
                        signup.setBackgroundResource(R.drawable.button_background);
                    }
                });


    }


    /**
     * Creates a new account with the same validation chain as editprofile, then always sends a
     * verification SMS and hands off to CodeVerification.
     */
    private void signupnow() {
        // Captured before validation so the callbacks save exactly what was submitted.
        final String na = name.getText().toString();
        final String ph = phone.getText().toString();
        final String lat = "" + latitude;
        final String lon = "" + longitude;
        final String add = "" + address.getText().toString();
        if (!InternetConnection.isAvailable(SignUpActivity.this)) {
            Toast t = Toasty.info(SignUpActivity.this, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            return;
        }
        if (name.getText().toString().isEmpty()) {
            Toast t = Toasty.info(SignUpActivity.this, "الاسم مطلوب", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            name.requestFocus();
            return;
        }
        if (ph.isEmpty()) {
            Toast t = Toasty.info(SignUpActivity.this, "رقم الهاتف مطلوب", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            phone.requestFocus();
            return;
        }
        // Same length rule as editing: only 9 or 10 characters are accepted.
        if (ph.length() != 9 && ph.length() != 10) {
            Toast t = Toasty.info(SignUpActivity.this, "يجب أن يكون 9 أو 10 أرقام", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            phone.requestFocus();
            return;
        }


        // E.g. "0912345678" passes and is stored and sent as "912345678".
        if (ph.length() == 10) {
            if (ph.toCharArray()[0] != '0') {
                Toast t = Toasty.info(SignUpActivity.this, "يجب أن يبدأ رقم الهاتف بصفر", Toast.LENGTH_SHORT, true);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                t.show();
                phone.requestFocus();
                return;
            }
        }
        if (ph.length() == 9) {
            if (ph.toCharArray()[0] != '9') {
                Toast t = Toasty.info(SignUpActivity.this, "صيغة رقم غير مقبولة", Toast.LENGTH_SHORT, true);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                t.show();
                phone.requestFocus();
                return;
            }
        }

        // Runs only after length and prefix have passed, so it catches non-digits in the remaining
        // positions.
        for (int i = 0; i < ph.length(); i++) {
            if (!Character.isDigit(ph.charAt(i))) {
                Toast t = Toasty.info(SignUpActivity.this, "أرقام فقط", Toast.LENGTH_SHORT, true);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                t.show();
                phone.requestFocus();
                return;
            }
        }

        if (address.getText().toString().isEmpty()) {
            Toast t = Toasty.info(SignUpActivity.this, "العنوان مطلوب", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            address.requestFocus();
            return;
        }

        // Blocks submission until the map picker returns non-zero coordinates.
        if (longitude == 0 || latitude == 0) {
            Toast t = Toasty.info(SignUpActivity.this, "لم يتم تحديد الموقع الجغرافي", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            return;
        }

        // Spinner shown for the whole two-request chain; each ending path below reverts it.
        signup.startMorphAnimation();
        // Uses the normalized 9-character phone and passes fixed literal values for the remaining
        // non-form parameters.
        RetrofitClient.getInstance().getApi()
                .CreateUserProfile(name.getText().toString(),
                        "لا يوجد",
                        ph.length() == 10 ? ph.substring(1) : ph,
                        "1",
                        latitude + "",
                        longitude + "", address.getText().toString(), "sdsssds", "0")
                .enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        if (response.body() != null) {
                            // Same success rule as editing: a non-empty message and no error flag.
                            if (!response.body().getMsg().equals("") && !response.body().isErr()) {
                                // The returned id and the full profile are persisted before the
                                // SMS is sent, so the account exists locally even if the SMS
                                // request fails.
                                user_id = response.body().getUser_id();
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserId(user_id);
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserPhone(ph.length() == 10 ? ph.substring(1) : ph);
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserLocation("1");
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserLat(lat);
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserLong(lon);
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserAddress(add);
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserName(na);
                                // five-digit verification code sent by SMS
                                String code = "" + (new SecureRandom().nextInt(88888) + 11111);
                                // Code range is 11111..99998 (nextInt(88888) plus 11111); saving
                                // it makes onCreate resume at CodeVerification on the next launch.
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserCode(code);
                                // A state of "0" is written alongside the code on every new
                                // sign-up.
                                SharedPrefManager.getInstance(SignUpActivity.this).saveUserState("0");

                                // Sends the code to the normalized number; the handoff happens in
                                // this callback, not after the profile call.
                                RetrofitClient.getInstance().getApi()
                                        .SendVerSMS(ph.length() == 10 ? ph.substring(1) : ph,
                                                "<#> Your OTP is: " + code)
                                        .enqueue(new Callback<DefaultResponse>() {
                                            @Override
                                            public void onResponse(Call<DefaultResponse> call,
                                                                   Response<DefaultResponse> response) {
                                                // Any response moves to CodeVerification with the
                                                // phone extra and closes this screen.
                                                signup.startMorphRevertAnimation();
                                                signup.setBackgroundResource(R.drawable.button_background);
                                                Intent in = new Intent(SignUpActivity.this, CodeVerification.class);
                                                in.putExtra("phone", ph.length() == 10 ? ph.substring(1) : ph);
                                                startActivity(in);
                                                Animatoo.animateZoom(SignUpActivity.this);
                                                finish();
                                            }

                                            @Override
                                            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                                                Toast t2 = Toasty.error(SignUpActivity.this, "خطأ في الاتصال" + t.getMessage(), Toast.LENGTH_SHORT, true);
                                                Log.e("SignUpDebug", "" + t.getMessage());
                                                t2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                                                t2.show();
                                                signup.startMorphRevertAnimation();
                                                signup.setBackgroundResource(R.drawable.button_background);
                                            }
                                        });

                            } else {
                                // Server rejected the sign-up; no user id or code has been stored
                                // in this branch.
                                Toast t = Toasty.error(SignUpActivity.this, "الرقم موجود", Toast.LENGTH_SHORT, true);
                                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                                t.show();
                                signup.startMorphRevertAnimation();
                                signup.setBackgroundResource(R.drawable.button_background);
                            }
                        } else {
                            Toast t = Toasty.error(SignUpActivity.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                            t.show();
                            signup.startMorphRevertAnimation();
                            signup.setBackgroundResource(R.drawable.button_background);
                        }

                    }

                    @Override
                    public void onFailure(Call<DefaultResponse> call, Throwable t) {
                        Toast t2 = Toasty.error(SignUpActivity.this, "خطأ في الاتصال" + t.getMessage(), Toast.LENGTH_SHORT, true);
                        Log.e("SignUpDebug", "" + t.getMessage());
                        t2.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                        t2.show();
                        signup.startMorphRevertAnimation();
                        signup.setBackgroundResource(R.drawable.button_background);
                    }
                });


    }

    /**
     * Receives the coordinates picked on the map screen launched by set_location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of picking the location on the map
        if (requestCode == 0 && resultCode == 1) {
            // Coordinates arrive as strings under "la" and "lo"; a "0" in either one means no
            // point was chosen.
            String lat = data.getStringExtra("la");
            String lon = data.getStringExtra("lo");
            if (lat.equals("0") || lon.equals("0")) {
                Toast t = Toasty.info(SignUpActivity.this, "لم يتم تحديد الموقع الجغرافي", Toast.LENGTH_SHORT, true);
                t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                t.show();
            } else {
                // Parsed values replace any earlier ones, including those prefilled in edit mode.
                latitude = Double.parseDouble(lat);
                longitude = Double.parseDouble(lon);
                // The check icon on the location button is the only visible confirmation that a
                // location was set.
                Drawable img = getResources().getDrawable(R.drawable.ic_check_circle_black_24dp);
                set_location.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }
        }
    }

    /**
     * In edit mode back always returns to MainActivity, since this screen may have been opened
     * from there after the initial routing.
     */
    @Override
    public void onBackPressed() {
        // The extra is read from the launching intent, so the same instance always takes the same
        // branch.
        if (getIntent().getBooleanExtra("isEdit", false)) {
            startActivity(new Intent(SignUpActivity.this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
            Animatoo.animateZoom(this);
        }
    }

}
