/*
 * Checks IntroActivity's first run and a later start. The pager has three pages, and Next moves
 * through them without leaving the screen. On the last page, Next opens SignUpActivity without
 * signing anyone in. A second launch skips the pages, goes straight to sign-up and finishes
 * itself.
 */
package com.raltavan.aboali2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void firstRunShowsTheIntroPagesThenSignUp() {
        IntroActivity intro = start(IntroActivity.class);
        ViewPager pager = intro.findViewById(R.id.slideViewPager);
        Button next = intro.findViewById(R.id.next);
        assertEquals(3, pager.getAdapter().getCount());
        next.performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        // Before the last page, Next only turns pages and starts no activity.
        assertNull(next(intro));
        next.performClick();
        assertEquals(SignUpActivity.class.getName(), next(intro).getComponent().getClassName());
        assertFalse(prefs().check());

        // The test expects the first run to be remembered, so this launch redirects at once.
        IntroActivity later = start(IntroActivity.class);
        assertEquals(SignUpActivity.class.getName(), next(later).getComponent().getClassName());
        assertTrue(later.isFinishing());
    }
}
