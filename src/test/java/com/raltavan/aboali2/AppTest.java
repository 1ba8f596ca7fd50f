package com.raltavan.aboali2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.raltavan.aboali2.api.RetrofitClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apistub.ApiStub;

/**
 * Test helper: a fresh API stub per test on a free port, the app's singletons reset (Robolectric
 * keeps statics between tests), and a wait that lets the stub's answers reach the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiStub api;

    @Before
    public void startApi() throws Exception {
        api = new ApiStub(0, new File("stubs/server/menu.json"));
        api.start();
        System.setProperty("api.base.url", "http://localhost:" + api.port() + "/");
        for (Class<?> c : new Class<?>[]{RetrofitClient.class, SharedPrefManager.class}) {
            Field f = c.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void stopApi() {
        api.stop();
    }

    protected SharedPrefManager prefs() {
        return SharedPrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (and its clock, for animations) until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out waiting", condition.getAsBoolean());
    }

    protected void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Stores a ready-made user of the stub's data as the app does after sign-in. */
    protected void signIn(String userId, String phone, String state) {
        prefs().saveUserId(userId);
        prefs().saveUserName("test");
        prefs().saveUserPhone(phone);
        prefs().saveUserState(state);
        prefs().saveUserLocation("1");
        prefs().saveUserLat("33.5");
        prefs().saveUserLong("36.3");
        prefs().saveUserAddress("دمشق");
        prefs().saveUserBonus("0");
        prefs().saveDelivaryCost("500");
        prefs().saveIsClosed("1");
    }

    protected <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /** The activity that this one started last, or null. */
    protected Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
