/*
 * Compares the code the user typed with the one held by SharedPrefManager. On a match it clears
 * the stored code and replaces this screen with MainActivity; otherwise it stays open and shows a
 * toast. The phone number in the prompt comes from the "phone" extra, or from the stored user
 * phone when the extra is absent.
 */
package com.raltavan.aboali2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.android.material.textfield.TextInputEditText;

import es.dmoral.toasty.Toasty;

/**
 * The user types the code sent by SMS; it is checked against the code stored by
 * SharedPrefManager.saveUserCode().
 */
public class CodeVerification extends AppCompatActivity {

    private TextInputEditText code;
    private Button verify;
    private TextView phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_verification);
        code = findViewById(R.id.code);
        verify = findViewById(R.id.verify);
        phone = findViewById(R.id.phone);
        // Register does not pass the number; it has stored it already.
        String ph = getIntent().getStringExtra("phone");
        if (ph == null) {
            ph = SharedPrefManager.getInstance(this).getUserPhone();
        }
        if (ph != null) {
            // A 0 is put in front of the number, so a stored 912345678 is shown as 0912345678.
            // When no number is known at all, the layout's own text stays.
            phone.setText("أدخل الرمز المرسل إلى الرقم 0" + ph);
        }
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCode();
            }
        });
    }

    private void verifyCode() {
        String typed = code.getText().toString();
        // This check comes first so that an empty entry gets the "code required" message and not
        // the "wrong code" one.
        if (typed.isEmpty()) {
            Toast t = Toasty.info(CodeVerification.this, "الرمز مطلوب", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            code.requestFocus();
            return;
        }
        // equals is called on the typed text, so a null stored code makes the comparison fail
        // instead of throwing.
        if (!typed.equals(SharedPrefManager.getInstance(CodeVerification.this).getUserCode())) {
            Toast t = Toasty.error(CodeVerification.this, "الرمز غير صحيح", Toast.LENGTH_SHORT, true);
            t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            t.show();
            code.requestFocus();
            return;
        }
        // The stored code is cleared after a match. finish() then takes this screen off the stack,
        // so going back from MainActivity does not return here.
        SharedPrefManager.getInstance(CodeVerification.this).removeUserCode();
        startActivity(new Intent(CodeVerification.this, MainActivity.class));
        Animatoo.animateZoom(CodeVerification.this);
        finish();
    }
}
