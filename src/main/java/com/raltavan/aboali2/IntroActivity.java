/*
 * Acts as the entry screen. When SharedPrefManager.check() is false it forwards straight to
 * SignUpActivity without inflating a layout; otherwise it pages through SliderAdapter's slides.
 * The button moves one page at a time and changes its label on the last page. Pressing it there
 * records the intro as seen with seeFirst() and opens sign-up. Both paths finish this activity, so
 * back from sign-up does not come here.
 */
package com.raltavan.aboali2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.raltavan.aboali2.adapter.SliderAdapter;

/**
 * The launcher. On the first run it shows the three intro pages; afterwards it goes straight to
 * SignUpActivity.
 */
public class IntroActivity extends AppCompatActivity {

    private ViewPager slideViewPager;
    private Button next;
    private SliderAdapter sliderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SharedPrefManager.getInstance(this).check()) {
            openSignUp();
            // Returning before setContentView means a screen that is about to finish never builds
            // its views.
            return;
        }
        setContentView(R.layout.activity_intro);
        slideViewPager = findViewById(R.id.slideViewPager);
        next = findViewById(R.id.next);
        sliderAdapter = new SliderAdapter(this);
        slideViewPager.setAdapter(sliderAdapter);
        slideViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The last index is getCount() - 1, so with three slides, index 2 gets the start
                // label and indexes 0 and 1 get the next label.
                if (position == sliderAdapter.getCount() - 1) {
                    next.setText("ابدأ");
                } else {
                    next.setText("التالي");
                }
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swiping also changes the page, so the current item is read on every press rather
                // than counted in a field.
                if (slideViewPager.getCurrentItem() < sliderAdapter.getCount() - 1) {
                    slideViewPager.setCurrentItem(slideViewPager.getCurrentItem() + 1);
                } else {
                    // The flag is written only when the user passes the last page, so leaving
                    // earlier shows the intro again on the next launch.
                    SharedPrefManager.getInstance(IntroActivity.this).seeFirst();
                    openSignUp();
                }
            }
        });
    }

    private void openSignUp() {
        startActivity(new Intent(IntroActivity.this, SignUpActivity.class));
        Animatoo.animateZoom(IntroActivity.this);
        finish();
    }
}
