/*
 * Picks one of two fixed messages from the boolean extra "is_closed". The extra defaults to false,
 * so a caller that sends no extra gets the blocked-account text. The OK button only finishes this
 * activity and returns to the screen below it.
 */
package com.raltavan.aboali2;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A notice: the restaurant is closed now (extra "is_closed" true) or the account is blocked.
 */
public class BlockedUserNote extends AppCompatActivity {

    private TextView note;
    private Button ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_user_note);
        note = findViewById(R.id.note);
        ok = findViewById(R.id.ok);
        // Only an explicit true from the caller selects the closed-restaurant text.
        if (getIntent().getBooleanExtra("is_closed", false)) {
            note.setText("المطعم مغلق حالياً، لا يمكن استقبال الطلبات الآن. يرجى المحاولة لاحقاً");
        } else {
            note.setText("تم حظر حسابك، يرجى التواصل مع إدارة المطعم");
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
