/*
 * Shows one congratulation line built from the stored user bonus followed by a percent sign, so a
 * bonus of 10 reads as a 10% discount on the next order. OK only closes the screen.
 */
package com.raltavan.aboali2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells a gift user (state "1") the discount on the next order.
 */
public class Gift extends AppCompatActivity {

    private TextView gift_text;
    private Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        gift_text = findViewById(R.id.gift_text);
        ok = findViewById(R.id.ok);
        // The bonus value is joined into the text exactly as SharedPrefManager returns it.
        gift_text.setText("مبروك! لديك حسم " + SharedPrefManager.getInstance(this).getUserBonus()
                + "% على طلبيتك القادمة");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
