/*
 * Passes the cart's total on to MyOrdersActivity together with the user's choice of immediate or
 * scheduled delivery, then waits on request 5. A result code of 5 makes this screen pass 5 to its
 * own caller and close. Any other result leaves it open for another choice.
 */
package com.raltavan.aboali2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;

/**
 * Immediate or scheduled order. CartActivity starts it with "total_price" and request 5; when
 * MyOrdersActivity reports the order sent (result 5) the result goes back to the cart.
 */
public class Choice extends AppCompatActivity {

    private Button immediate, scheduled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice);
        immediate = findViewById(R.id.immediate);
        scheduled = findViewById(R.id.scheduled);
        immediate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order(true);
            }
        });
        scheduled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                order(false);
            }
        });
    }

    private void order(boolean isImm) {
        Intent intent = new Intent(Choice.this, MyOrdersActivity.class);
        intent.putExtra("isImm", isImm);
        // A missing "total_price" extra becomes 0 here and is forwarded as 0.
        intent.putExtra("total_price", getIntent().getIntExtra("total_price", 0));
        startActivityForResult(intent, 5);
        Animatoo.animateZoom(Choice.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. The only activity started here is MyOrdersActivity with
        // request 5, so only its result arrives.
        if (resultCode == 5) {
            setResult(5);
            finish();
        }
    }
}
