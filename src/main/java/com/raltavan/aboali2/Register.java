/*
 * Signs in an existing customer by phone number. update validates the typed number, then chains up
 * to three Retrofit calls. GetUserIDByEmail maps the number to a user id, GetUserByIdV2 loads that
 * user's profile, and SendVerSMS sends a newly generated code unless the number matches the one
 * already stored. Results are cached in SharedPrefManager, which the later calls read back. The
 * progress button morphs before the first request and is reverted on every path that stays on this
 * screen.
 */
package com.raltavan.aboali2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.com.simplepass.loadingbutton.customViews.CircularProgressButton;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.raltavan.aboali2.api.RetrofitClient;
import com.raltavan.aboali2.model.DefaultResponse;
import com.raltavan.aboali2.model.UserProfileResponse;
import com.google.android.material.textfield.TextInputEditText;

import es.dmoral.toasty.Toasty;

import java.security.SecureRandom;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Register extends AppCompatActivity{

    private TextInputEditText phone;
    private TextView textview;
    private CircularProgressButton register;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.spinnerArray, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        phone=findViewById(R.id.email);
        // Prefills the number stored by an earlier sign-in. That number is kept without its
        // leading zero, so it appears in the 9-digit form.
        if (SharedPrefManager.getInstance(this).getUserPhone()!=null)
        {
            phone.setText(SharedPrefManager.getInstance(this).getUserPhone());
        }
        textview=  findViewById(R.id.textview);
        // Opens SignUpActivity and finishes this screen, so going back does not return here.
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent lis = new Intent(Register.this, SignUpActivity.class);
                startActivity(lis);
                Animatoo.animateZoom(Register.this);
                finish();
            }
        });
        register=findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });
    }
    /**
     * Checks run in this order: empty, length, leading zero for 10 digits, leading 9 for 9 digits,
     * then digits only. The first failure shows a toast, refocuses the field and returns before
     * any request is made.
     */
    private void update() {
        if(InternetConnection.isAvailable(this))
        {
            final String number=phone.getText().toString();
            if(number.isEmpty())
            {
                Toast toast=Toasty.info(this,"رقم الهاتف مطلوب", Toast.LENGTH_SHORT,true);
                toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP,0,50);
                toast.show();
                phone.requestFocus();
                return;
            }
            // Only 9 or 10 characters pass. For example, "12345678" (8 characters) stops here.
            if(number.length()!=9&&number.length()!=10)
            {
                Toast toast=Toasty.info(this,"يجب أن يكون 9 أو 10 أرقام", Toast.LENGTH_SHORT,true);
                toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP,0,50);
                toast.show();
                phone.requestFocus();
                return;
            }
            // A 10-character number must start with '0'. For example, "0912345678" passes and
            // "1912345678" stops here.
            if(number.length()==10&&number.toCharArray()[0]!='0')
            {
                Toast toast=Toasty.info(this,"يجب أن يبدأ رقم الهاتف بصفر", Toast.LENGTH_SHORT,true);
                toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP,0,50);
                toast.show();
                phone.requestFocus();
                return;
            }
            // A 9-character number must start with '9'. For example, "912345678" passes and
            // "812345678" stops here.
            if(number.length()==9)
            {


                if(number.toCharArray()[0]!='9') {
                    Log.e("Register", "" + number.toCharArray()[0]);
                    Toast toast = Toasty.info(this, "صيغة رقم هاتف غير مقبولة", Toast.LENGTH_SHORT, true);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
                    toast.show();
                    phone.requestFocus();
                    return;
                }
            }
            // Runs last, so until here only the first character has been checked. For example,
            // "09a2345678" passes the length and first-character checks and fails here.
            for( int i = 0; i < number.length(); i++ )
            {
                if( !Character.isDigit(number.charAt(i)))
                {
                    Toast toast=Toasty.info(this,"أرقام فقط", Toast.LENGTH_SHORT,true);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP,0,50);
                    toast.show();
                    phone.requestFocus();
                    return;
                }
            }
            // From here the button shows progress. Every error path below reverts it and restores
            // its background drawable.
            register.startMorphAnimation();
            // numbers are looked up without the leading zero
            String userphone=number;
            // Both accepted forms reduce to the same 9 digits: "0912345678" becomes "912345678",
            // and "912345678" stays as it is.
            if(number.length()==10)
            {
                userphone=number.substring(1);
            }

                Call<DefaultResponse> saveUserCall = RetrofitClient
                        .getInstance()
                        .getApi()
                        .GetUserIDByEmail(userphone,"1");
                saveUserCall.enqueue(new Callback<DefaultResponse>() {
                    @Override
                    public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                        if(response.body()!=null)
                        {
                            // On success the user id is saved first, because the profile request
                            // below reads it back from SharedPrefManager rather than from this
                            // response.
                            if (!response.body().isErr()) {
                                SharedPrefManager.getInstance(Register.this).saveUserId(response.body().getUser_id());
                                Call<UserProfileResponse> profileResponseCall = RetrofitClient
                                        .getInstance()
                                        .getApi()
                                        .GetUserByIdV2(SharedPrefManager
                                                .getInstance(Register.this)
                                                .getUserId());
                                profileResponseCall.enqueue(new Callback<UserProfileResponse>() {
                                    @Override
                                    public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response) {
                                        if (response.body()!=null) {
                                            // A missing profile is treated the same as the error
                                            // flag: an error toast and a reverted button.
                                            if (!response.body().isErr() && response.body().getUserProfile() != null) {

                                                // Profile state "2" leads to BlockedUserNote. The
                                                // saved id is removed so no signed-in id remains,
                                                // and this activity is not finished.
                                                if (response.body().getUserProfile().getState().equals("2")) {
                                                    SharedPrefManager.getInstance(Register.this).removeUserId();
                                                    register.startMorphRevertAnimation();
                                                    register.setBackgroundResource(R.drawable.button_background);
                                                    Intent intent=new Intent(Register.this,BlockedUserNote.class);
                                                    startActivity(intent);
                                                    Animatoo.animateSpin(Register.this);
                                                }else {

                                                    // Profile fields are cached for later screens. The
                                                    // location flag is set to the constant "1" rather
                                                    // than to a value from the profile.
                                                    SharedPrefManager
                                                            .getInstance(Register.this)
                                                            .saveUserEmail(response.body().getUserProfile().getEmail());


                                                    // This is the phone from the server's profile, not
                                                    // the typed number. It shadows the outer local, and
                                                    // the comparison and SMS below use this value.
                                                    String userphone= response.body().getUserProfile().getPhone();

                                                    SharedPrefManager.getInstance(Register.this).saveUserLocation("1");
                                                    SharedPrefManager.getInstance(Register.this).saveUserLat(response.body().getUserProfile().getLatitude());
                                                    SharedPrefManager.getInstance(Register.this).saveUserLong(response.body().getUserProfile().getLongitude());
                                                    SharedPrefManager.getInstance(Register.this).saveUserAddress(response.body().getUserProfile().getAddress());
                                                    SharedPrefManager.getInstance(Register.this).saveUserName(response.body().getUserProfile().getName());
                                                    SharedPrefManager.getInstance(Register.this).saveUserBonus(response.body().getUserProfile().getBonus());
                                                    SharedPrefManager.getInstance(Register.this).saveUserBonused(response.body().getUserProfile().getBonused());
                                                    SharedPrefManager.getInstance(Register.this).saveUserState(response.body().getUserProfile().getState());
                                                    SharedPrefManager.getInstance(Register.this).saveDelivaryCost(response.body().getUserProfile().getDelivary_cost());
                                                    SharedPrefManager.getInstance(Register.this).saveIsClosed(response.body().getUserProfile().getIs_closed());

                                                    // a number already verified on this device skips the SMS code
                                                    if (SharedPrefManager.getInstance(Register.this).getUserPhone() == null ||
                                                            !SharedPrefManager.getInstance(Register.this).getUserPhone().equals(userphone.length() == 10 ? userphone.substring(1) : userphone)) {
                                                        // Saved before the SMS is sent, in the same 9-digit
                                                        // form that the prefill and later comparisons use.
                                                        SharedPrefManager.getInstance(Register.this).saveUserPhone(userphone.length() == 10 ? userphone.substring(1) : userphone);

                                                        // nextInt(88888) returns 0 to 88887, so the code is
                                                        // 11111 to 99998 and always has five digits. It is
                                                        // stored locally and also embedded in the SMS text.
                                                        String code = "" + (new SecureRandom().nextInt(88888) + 11111);
                                                        SharedPrefManager.getInstance(Register.this).saveUserCode(code);
                                                        Call<DefaultResponse> call2 = RetrofitClient
                                                                .getInstance()
                                                                .getApi()
                                                                .SendVerSMS(userphone.length() == 10 ? userphone.substring(1) : userphone, "your code is: " + code);
                                                        // Any HTTP response moves on to CodeVerification,
                                                        // whatever its body. Only a failed call keeps the
                                                        // user on this screen with the button reverted.
                                                        call2.enqueue(new Callback<DefaultResponse>() {
                                                            @Override
                                                            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                                                                register.startMorphRevertAnimation();
                                                                register.setBackgroundResource(R.drawable.button_background);
                                                                Intent lis = new Intent(Register.this, CodeVerification.class);
                                                                startActivity(lis);
                                                                Animatoo.animateZoom(Register.this);
                                                                finish();
                                                            }

                                                            @Override
                                                            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                                                                Toast toas = Toasty.error(Register.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                                                                toas.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
                                                                toas.show();
                                                                register.startMorphRevertAnimation();
                                                                register.setBackgroundResource(R.drawable.button_background);
                                                            }
                                                        });
                                                    } else {
                                                        // Shows a success toast, reverts the button and
                                                        // opens MainActivity. finish removes this screen
                                                        // from the back stack.
                                                        Toast toast = Toasty.success(Register.this, "تم استعادة بياناتك بنجاح", Toast.LENGTH_SHORT, true);
                                                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
                                                        toast.show();
                                                        register.startMorphRevertAnimation();
                                                        register.setBackgroundResource(R.drawable.button_background);
                                                        Intent lis = new Intent(Register.this, MainActivity.class);
                                                        startActivity(lis);
                                                        Animatoo.animateZoom(Register.this);
                                                        finish();
                                                    }
                                                }
                                            } else {
                                                Toast toasty = Toasty.error(Register.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                                                toasty.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
                                                toasty.show();
                                                register.startMorphRevertAnimation();
                                                register.setBackgroundResource(R.drawable.button_background);
                                            }
                                        }else {
                                            Toast toasty = Toasty.error(Register.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                                            toasty.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
                                            toasty.show();
                                            register.startMorphRevertAnimation();
                                            register.setBackgroundResource(R.drawable.button_background);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<UserProfileResponse> call, Throwable t) {
                                        Toast toasty = Toasty.error(Register.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                                        toasty.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
                                        toasty.show();
                                        register.startMorphRevertAnimation();
                                        register.setBackgroundResource(R.drawable.button_background);
                                    }
                                });
                            } else {
                                // The id lookup returned its error flag. Nothing is saved, the
                                // button is reverted and the user can try again.
                                Toast st = Toasty.error(Register.this, "الرقم غير موجود", Toast.LENGTH_SHORT, true);
                                st.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
                                st.show();
                                register.startMorphRevertAnimation();
                                register.setBackgroundResource(R.drawable.button_background);
                            }
                        }
                        else
                        {
                            Toast toast=Toasty.error(Register.this,"خطأ في الاتصال", Toast.LENGTH_SHORT,true);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP,0,50);
                            toast.show();
                            register.startMorphRevertAnimation();
                            register.setBackgroundResource(R.drawable.button_background);
                        }

                    }

                    @Override
                    public void onFailure(Call<DefaultResponse> call, Throwable t) {
                        Toast toast=Toasty.error(Register.this,"خطأ في الاتصال", Toast.LENGTH_SHORT,true);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP,0,50);
                        toast.show();
                        register.startMorphRevertAnimation();
                        register.setBackgroundResource(R.drawable.button_background);
                    }
                });

        }
        else
        {
            // No request was made and the button never morphed, so only the toast is needed.
            Toast toastign=Toasty.info(Register.this,"لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT,true);
            toastign.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP,0,50);
            toastign.show();
        }
    }
}
