/*
 * Shows a fixed about screen whose only behaviour is leaving. The on-screen back image and the
 * system back key both go through onBackPressed, which finishes the activity and then plays the
 * split transition.
 */
package com.raltavan.aboali2;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;

/**
 * Plain information about the restaurant.
 */
public class AboutAboAli extends AppCompatActivity {

    private ImageView backbutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_abo_ali);
        backbutton = findViewById(R.id.backbutton);
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // This runs after super.onBackPressed() has finished the activity, so the split animation
        // takes the place of the default exit transition.
        Animatoo.animateSplit(this);
    }
}
