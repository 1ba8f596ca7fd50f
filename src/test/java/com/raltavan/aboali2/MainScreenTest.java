/*
 * Tests MainActivity against the API stub. The profile refresh copies the server's profile into
 * preferences and the drawer header, and opens the closed-restaurant or gift notice. A failed
 * refresh is retried only while its screen is shown. The app behaves in set ways without a
 * network, in the notifications tab, in the drawer's about screens, on the double back press that
 * exits, and when it uploads the device token. The server state is set through the stub's settings
 * and user records. toastsWithinASecond lets network answers arrive in real time while the
 * looper's clock stays still, so any retry waits until idle moves the clock on.
 */
package com.raltavan.aboali2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.raltavan.aboali2.api.Api;
import com.raltavan.aboali2.api.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainScreenTest extends AppTest {

    /** The main screen of user 3 with the restaurant open, once her profile is refreshed. */
    private MainActivity openMain() throws Exception {
        signIn("3", "955555555", "0");
        MainActivity main = start(MainActivity.class);
        // The name changes from the "test" that signIn stored to the server's name only once the
        // refresh has been stored.
        waitFor(() -> "ليلى".equals(prefs().getUserName()));
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String header(Activity main, int id) {
        // The name and phone sit in the drawer's first header view.
        return ((TextView) ((NavigationView) main.findViewById(R.id.naview)).getHeaderView(0).findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void profileRefreshStoresTheServerProfileAndTellsThatTheRestaurantIsClosed() throws Exception {
        // The stored phone differs from the server's, so the refresh must overwrite it.
        signIn("3", "900000000", "0");
        // With is_closed set to "0" in the stub's settings, the app treats the restaurant as
        // closed, as the note asserted below shows.
        api.settings().addProperty("is_closed", "0");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> "ليلى".equals(prefs().getUserName()));
        assertEquals("955555555", prefs().getUserPhone());
        assertEquals("دمشق، القصاع", prefs().getUserAddress());
        assertEquals("0", prefs().getIsClosed());
        assertEquals("ليلى", header(main, R.id.headername));
        // The header shows the stored phone with its leading zero put back.
        assertEquals("0955555555", header(main, R.id.headeremil));

        Intent closed = next(main);
        assertEquals(BlockedUserNote.class.getName(), closed.getComponent().getClassName());
        assertTrue(closed.getBooleanExtra("is_closed", false));
        // The closed note is the only screen the refresh opened.
        assertNull(next(main));
        assertTrue(text(start(BlockedUserNote.class, closed), R.id.note).startsWith("المطعم مغلق"));
    }

    /** The toasts shown so far, after a second of real time with the main looper's clock kept still. */
    private static int toastsWithinASecond() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            // idle() runs only the tasks that are already due, so retries scheduled on the looper
            // clock do not fire. The 20 × 50 ms sleeps give about one second of real time for
            // answers to arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return ShadowToast.shownToastCount();
    }

    @Test
    public void aFailedRefreshIsTriedAgainEveryThreeSecondsOnlyWhileItsScreenIsShown() throws Exception {
        // The failed profile request produces exactly one toast before the clock moves.
        signIn("99", "900000000", "0"); // no such user: the server answers the profile with an error
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, toastsWithinASecond());
        // Moving the looper clock 3 s on fires the retry, and its failure adds the second toast.
        idle(3000);
        assertEquals(2, toastsWithinASecond());
        // Once the activity is destroyed, the next 3 s bring no further toast, so retrying has
        // stopped.
        c.pause().stop().destroy();
        idle(3000);
        assertEquals(2, toastsWithinASecond());

        signIn("3", "955555555", "0");
        c = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "ليلى".equals(prefs().getUserName()));
        // The stub stops after the refresh has succeeded, so only the notifications request fails;
        // it shows the retry toast and retries on the same 3 s schedule.
        api.stop(); // from here every request fails
        ShadowToast.reset();
        ((BottomNavigationView) c.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_notes);
        assertEquals(1, toastsWithinASecond());
        assertEquals("حصل خطأ تتم إعادة المحاولة", toast());
        idle(3000);
        assertEquals(2, toastsWithinASecond());
        c.pause().stop().destroy();
        idle(3000);
        assertEquals(2, toastsWithinASecond());
    }

    @Test
    public void aGiftUserIsToldTheBonusPercent() throws Exception {
        signIn("1", "933333333", "0");
        MainActivity main = start(MainActivity.class);
        // The refresh stores user 1's state "1", and that opens the Gift screen.
        waitFor(() -> "1".equals(prefs().getUserState()));
        Intent gift = next(main);
        assertEquals(Gift.class.getName(), gift.getComponent().getClassName());
        Gift shown = start(Gift.class, gift);
        // The gift text names the user's 10% bonus.
        assertTrue(text(shown, R.id.gift_text).contains("10%"));
        shown.findViewById(R.id.ok).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void withoutNetworkTheRefreshSaysSoAndKeepsTheStoredProfile() throws Exception {
        signIn("3", "900000000", "0");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the refresh makes no request.
        shadowOf(cm).setActiveNetworkInfo(null);
        // created only: the categories fragment (which tells of the network too) is not yet shown
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        assertEquals("لا يوجد اتصال بالانترنت", toast());
        settle();
        assertEquals("test", prefs().getUserName());
        assertEquals("900000000", prefs().getUserPhone());
        assertEquals("test", header(main, R.id.headername));
        assertEquals("0900000000", header(main, R.id.headeremil));
        // The profile, the header and the notice queue all keep what signIn stored.
        assertNull(next(main));
    }

    @Test
    public void notificationsShowNewestFirstOrTheNoNotificationsImage() throws Exception {
        MainActivity main = openMain();
        BottomNavigationView bar = main.findViewById(R.id.navigation);
        bar.setSelectedItemId(R.id.nav_notes);
        settle();
        final ImageView image = main.findViewById(R.id.nointernet);
        waitFor(() -> image.getVisibility() == View.VISIBLE);
        // Without notifications the list gives way to the image whose id is nointernet, here
        // showing the no-notifications picture, together with a toast.
        assertEquals(R.drawable.nonotification, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("لا يوجد إشعارات قديمة", toast());
        assertEquals("الإشعارات", text(main, R.id.toolbar_title));

        Api app = RetrofitClient.getInstance().getApi();
        // A reservation followed by a change of its state gives two notifications on the stub.
        // Leaving the tab and coming back reloads them.
        app.Reserve("3", "ليلى", "0955555555", "", "2030-01-01 20:00:00", "1", "").execute();
        app.UpdateReservationState("1", "1").execute();
        bar.setSelectedItemId(R.id.nav_app);
        bar.setSelectedItemId(R.id.nav_notes);
        settle();
        final RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        // The newest notification, the state change of reservation 1, sits at position 0, and the
        // receipt of the reservation is below it.
        assertEquals("تغيرت حالة حجزك رقم 1: حجز مؤكد",
                ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.content)).getText().toString());
        assertEquals("تم استلام حجزك رقم 1",
                ((TextView) list.getLayoutManager().findViewByPosition(1).findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void theDrawerOpensTheAboutScreensEachWithAWayBack() throws Exception {
        MainActivity main = openMain();
        NavigationView drawer = main.findViewById(R.id.naview);
        drawer.getMenu().performIdentifierAction(R.id.item_laffah, 0);
        Intent about = next(main);
        assertEquals(AboutAboAli.class.getName(), about.getComponent().getClassName());
        Activity shown = start(AboutAboAli.class, about);
        // Each about screen finishes through its own back button.
        shown.findViewById(R.id.backbutton).performClick();
        assertTrue(shown.isFinishing());

        drawer.getMenu().performIdentifierAction(R.id.item_raltavan, 0);
        about = next(main);
        assertEquals(AboutRaltaVan.class.getName(), about.getComponent().getClassName());
        shown = start(AboutRaltaVan.class, about);
        shown.findViewById(R.id.backbutton).performClick();
        assertTrue(shown.isFinishing());
    }

    @Test
    public void backWarnsOnceAndASecondPressWithinThreeSecondsAsksToLeave() throws Exception {
        MainActivity main = openMain();
        main.onBackPressed();
        // The first press only warns; no dialog is open yet.
        assertEquals("اضغط رجوع مرة أخرى للاغلاق", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(2000);
        // The second press comes 2 s after the first, inside the 3 s window, so it asks for
        // confirmation.
        main.onBackPressed();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(confirm.isShowing());
        // Cancelling closes the dialog and keeps the menu open.
        assertFalse(main.isFinishing());

        // After 3.5 s the window has passed, so the next press warns again instead of asking.
        idle(3500);
        ShadowAlertDialog.reset();
        main.onBackPressed();
        assertEquals("اضغط رجوع مرة أخرى للاغلاق", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(1000);
        main.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // A second press 1 s after the warning, confirmed, finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theDeviceTokenIsSentAndStoredWhenNoneIsStoredOrItChanged() throws Exception {
        // The token is read from Firebase in the test environment so it can be compared with what
        // was sent.
        final String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        signIn("3", "955555555", "0");
        start(MainActivity.class);
        // With no token stored, the app sends the token and stores it.
        waitFor(() -> token.equals(prefs().getDeviceToken()));
        assertEquals(token, api.user("3").get("token").getAsString());

        // A different stored token makes the app send the current one again.
        prefs().saveDeviceToken("old");
        api.user("3").addProperty("token", "");
        start(MainActivity.class);
        waitFor(() -> token.equals(prefs().getDeviceToken()));
        assertEquals(token, api.user("3").get("token").getAsString());

        // The stored token now matches, so nothing is sent and the server's field stays empty.
        api.user("3").addProperty("token", "");
        start(MainActivity.class);
        settle();
        assertEquals("", api.user("3").get("token").getAsString());

        // a send that fails leaves the old token stored, so the next launch sends the new one again
        prefs().saveDeviceToken("old");
        api.stop();
        ShadowToast.reset();
        start(MainActivity.class);
        waitFor(() -> ShadowToast.showedToast("خطأ في الاتصال"));
        // The token is only stored after a successful send.
        assertEquals("old", prefs().getDeviceToken());
    }
}
