/*
 * Runs the account screens end to end under Robolectric against the API stub: sign-up with a
 * location picked on the map, the SMS code check, sign-in, blocked numbers, editing the account
 * and logout. Each test starts the next screen from the intent that the previous one recorded. It
 * then checks three places: the stub's stored user through api.user, the app's stored preferences,
 * and the latest toast. The helpers type into views and click them, skip intents that name no
 * screen, and cut an SMS down to its digits so the result can be compared with the stored code.
 */
package com.raltavan.aboali2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.raltavan.aboali2.api.RetrofitClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class AccountTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The screen opened last, past SignUpActivity's permission request. */
    private Intent opened(Activity a) {
        Intent i = next(a);
        // Intents that carry no component, such as the permission request, are dropped. The loop
        // stops at the first screen or when the queue is empty, so null means that no screen was
        // opened.
        while (i != null && i.getComponent() == null) {
            i = next(a);
        }
        return i;
    }

    private static String screen(Intent intent) {
        // The greedy pattern removes everything up to the last dot, so ".MapActivity" and
        // "com.raltavan.aboali2.MapActivity" both become "MapActivity".
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    private static void installPlayServices() {
        // Registering a package under the Play Services name makes the app's services check pass.
        // signUpChecksShowTheirMessages first taps set_location without this and expects a toast
        // instead of the map.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /** Taps the map view at its centre, then confirms; returns the map's result. */
    private static ShadowActivity pickAtCentre(MapActivity map, boolean tap) {
        View view = map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        if (tap) {
            // A down and an up event at the same point, 50 ms apart, make a tap on the map view's
            // centre.
            long t = SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // The map returns result code 1 whether or not a point was tapped; without a tap it
        // answers "0" for both coordinates.
        click(map, R.id.confirm);
        assertTrue(map.isFinishing());
        assertEquals(1, shadowOf(map).getResultCode());
        return shadowOf(map);
    }

    private static String smsCode(String sms) {
        // Every non-digit is removed from the whole message, so the check only holds if the
        // message carries no digits other than the code.
        return sms.replaceAll("\\D", "");
    }

    @Test
    public void signUpWithAMapLocationThenTheSmsCode() throws Exception {
        installPlayServices();
        prefs().seeFirst();
        // SignUpActivity is started with the very intent that IntroActivity recorded.
        SignUpActivity signUp = start(SignUpActivity.class, opened(start(IntroActivity.class)));
        click(signUp, R.id.register_now);
        type(signUp, R.id.name, "أحمد");
        type(signUp, R.id.phone, "0966666666");
        type(signUp, R.id.address, "دمشق، الميدان");
        click(signUp, R.id.set_location);
        ShadowActivity.IntentForResult forMap = shadowOf(signUp).getNextStartedActivityForResult();
        assertEquals(0, forMap.requestCode);
        assertEquals("MapActivity", screen(opened(signUp)));
        // The default passed here is true, so a false result means the sign-up screen sent
        // isView=false, which is the map's picking mode.
        assertFalse(forMap.intent.getBooleanExtra("isView", true));
        Intent picked = pickAtCentre(start(MapActivity.class, forMap.intent), true).getResultIntent();
        // The map's result intent is handed back to sign-up under request code 0, with the same
        // result code 1 that the map set.
        shadowOf(signUp).receiveResult(forMap.intent, 1, picked);

        click(signUp, R.id.signup);
        // Sign-up sends its request off the main thread, so the test keeps running the looper
        // until the screen finishes.
        waitFor(signUp::isFinishing);
        Intent verify = opened(signUp);
        assertEquals("CodeVerification", screen(verify));
        // The typed "0966666666" travels and is stored without its leading zero, as "966666666".
        assertEquals("966666666", verify.getStringExtra("phone"));
        // The stub gives the new account id 4, and the app stores it as the signed-in user.
        assertEquals("4", prefs().getUserId());
        assertEquals("أحمد", api.user("4").get("name").getAsString());
        assertEquals("966666666", api.user("4").get("phone").getAsString());
        assertEquals(picked.getStringExtra("la"), api.user("4").get("latitude").getAsString());
        String code = smsCode(api.lastSms("966666666"));
        // The code that was sent is also kept in preferences; CodeVerification compares the typed
        // code against that stored copy.
        assertEquals(prefs().getUserCode(), code);

        CodeVerification codeScreen = start(CodeVerification.class, verify);
        type(codeScreen, R.id.code, code);
        click(codeScreen, R.id.verify);
        assertEquals("MainActivity", screen(opened(codeScreen)));
        // A correct code clears the stored code, which is what later lets sign-up skip
        // verification.
        assertNull(prefs().getUserCode());
    }

    @Test
    public void signUpChecksShowTheirMessages() throws Exception {
        SignUpActivity signUp = start(SignUpActivity.class);
        click(signUp, R.id.register_now);
        click(signUp, R.id.set_location);
        // This test installs no Play Services before this tap, so the map is not opened and a
        // toast explains why.
        assertEquals("يجب تثبيت خدمات غوغل", toast());
        assertNull(opened(signUp));

        // Each row is a name, a phone and the toast expected. Every row breaks one rule at a time:
        // a missing name, a length other than 9 or 10 digits, ten digits not starting with zero, a
        // nine-digit number starting with 8, a non-digit, and finally valid fields with no
        // location set.
        String[][] checks = {
                {"", "966666666", "الاسم مطلوب"},
                {"أحمد", "96666666", "يجب أن يكون 9 أو 10 أرقام"},
                {"أحمد", "9666666666", "يجب أن يبدأ رقم الهاتف بصفر"},
                {"أحمد", "866666666", "صيغة رقم غير مقبولة"},
                {"أحمد", "96666a666", "أرقام فقط"},
                {"أحمد", "966666666", "لم يتم تحديد الموقع الجغرافي"}};
        type(signUp, R.id.address, "دمشق");
        for (String[] c : checks) {
            type(signUp, R.id.name, c[0]);
            type(signUp, R.id.phone, c[1]);
            click(signUp, R.id.signup);
            assertEquals(c[2], toast());
        }
        // the map's "nothing picked" answer, then a number that has an account already
        installPlayServices();
        // The first answer, "0"/"0", is what the map returns when nothing was picked; the second
        // one sets a real point, so the later sign-up gets past the location check.
        for (String la : new String[]{"0", "33.51"}) {
            click(signUp, R.id.set_location);
            shadowOf(signUp).receiveResult(shadowOf(signUp).getNextStartedActivityForResult().intent, 1,
                    new Intent().putExtra("la", la).putExtra("lo", la.equals("0") ? "0" : "36.29"));
        }
        assertEquals("لم يتم تحديد الموقع الجغرافي", toast());
        // This number belongs to user 1 in the stub, so sign-up must be refused.
        type(signUp, R.id.phone, "0933333333");
        click(signUp, R.id.signup);
        waitFor(() -> "الرقم موجود".equals(toast()));
        assertNull(prefs().getUserId());
        // A refused sign-up stores no user and sends no SMS.
        assertTrue(api.outbox().isEmpty());

        // the server answers with an HTTP error: the app says so and the button comes back
        System.setProperty("api.base.url", "http://localhost:" + api.port() + "/missing/");
        Field retrofit = RetrofitClient.class.getDeclaredField("mInstance");
        retrofit.setAccessible(true);
        // Clearing the cached Retrofit client makes the next call read the new base URL; AppTest
        // clears it the same way before each test.
        retrofit.set(null, null);
        type(signUp, R.id.phone, "0977777777");
        click(signUp, R.id.signup);
        waitFor(() -> "خطأ في الاتصال".equals(toast()));
        // After the failure the sign-up button is enabled again, so the user can retry.
        assertTrue(signUp.findViewById(R.id.signup).isEnabled());
    }

    @Test
    public void mapOpensAtTheStoredLocationAndReturnsTheTappedPoint() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MapActivity.class).putExtra("isView", false);
        // With no tap and no stored location, the map answers "0" for both coordinates.
        Intent nothing = pickAtCentre(start(MapActivity.class, open), false).getResultIntent();
        assertEquals("0", nothing.getStringExtra("la"));
        assertEquals("0", nothing.getStringExtra("lo"));

        // The map opens at the stored point, so a tap on its centre returns that point within
        // 0.001.
        prefs().saveUserLat("33.52");
        prefs().saveUserLong("36.31");
        Intent tapped = pickAtCentre(start(MapActivity.class, open), true).getResultIntent();
        assertEquals(33.52, Double.parseDouble(tapped.getStringExtra("la")), 0.001);
        assertEquals(36.31, Double.parseDouble(tapped.getStringExtra("lo")), 0.001);
    }

    @Test
    public void codeVerificationChecksTheStoredCode() {
        prefs().saveUserId("3");
        prefs().saveUserPhone("955555555");
        prefs().saveUserCode("12345");
        SignUpActivity signUp = start(SignUpActivity.class);
        // A stored user id together with a stored code means verification is still pending, so
        // sign-up forwards to CodeVerification at once and finishes.
        assertEquals("CodeVerification", screen(opened(signUp)));
        assertTrue(signUp.isFinishing());

        CodeVerification verify = start(CodeVerification.class);
        // The phone is stored without its leading zero, and the screen shows it with the zero put
        // back.
        assertTrue(((TextView) verify.findViewById(R.id.phone)).getText().toString().endsWith("0955555555"));
        click(verify, R.id.verify);
        assertEquals("الرمز مطلوب", toast());
        type(verify, R.id.code, "54321");
        click(verify, R.id.verify);
        assertEquals("الرمز غير صحيح", toast());
        assertNull(opened(verify));
        // A wrong code keeps the stored code and opens nothing.
        assertEquals("12345", prefs().getUserCode());
        type(verify, R.id.code, "12345");
        click(verify, R.id.verify);
        assertEquals("MainActivity", screen(opened(verify)));
        assertTrue(verify.isFinishing());
        assertNull(prefs().getUserCode());

        // a code stored empty is no code waiting: the signed-in user goes on to the menu
        prefs().saveUserCode("");
        // An empty stored code counts as no code at all, so sign-up forwards straight to
        // MainActivity.
        assertEquals("MainActivity", screen(opened(start(SignUpActivity.class))));
    }

    private Register signInWith(String phone) throws Exception {
        SignUpActivity signUp = start(SignUpActivity.class);
        click(signUp, R.id.signin_now);
        // Register is started from the intent that the sign-in link recorded. The phone goes into
        // the field whose id is email.
        final Register register = start(Register.class, opened(signUp));
        type(register, R.id.email, phone);
        click(register, R.id.register);
        // The register button is enabled again once the request has answered, and that marks the
        // end of the sign-in.
        waitFor(() -> register.findViewById(R.id.register).isEnabled());
        return register;
    }

    @Test
    public void signInOnANewDeviceGoesThroughTheSmsCode() throws Exception {
        Register register = signInWith("0955555555");
        // No phone is stored on this device, so signing in sends an SMS code and opens
        // verification.
        assertEquals("CodeVerification", screen(opened(register)));
        assertEquals("3", prefs().getUserId());
        assertEquals("ليلى", prefs().getUserName());
        assertEquals("955555555", prefs().getUserPhone());
        assertEquals(prefs().getUserCode(), smsCode(api.lastSms("955555555")));
    }

    @Test
    public void signInWithTheNumberOfThisDeviceOpensTheMenu() throws Exception {
        // Storing the same number first makes the app treat this as the same device, so it sends
        // no SMS and opens the menu straight away.
        prefs().saveUserPhone("955555555");
        Register register = signInWith("955555555");
        assertEquals("MainActivity", screen(opened(register)));
        assertEquals("تم استعادة بياناتك بنجاح", toast());
        assertEquals("3", prefs().getUserId());
        assertNull(prefs().getUserCode());
        assertTrue(api.outbox().isEmpty());
    }

    @Test
    public void signInRefusesUnknownAndBlockedNumbers() throws Exception {
        Register register = signInWith("977777777");
        assertEquals("الرقم غير موجود", toast());
        assertNull(opened(register));

        // In the stub, 944444444 belongs to user 2, who is blocked. The sign-in opens the blocked
        // note and stores no user.
        register = signInWith("944444444");
        Intent note = opened(register);
        assertEquals("BlockedUserNote", screen(note));
        assertNull(prefs().getUserId());
        TextView text = start(BlockedUserNote.class, note).findViewById(R.id.note);
        assertTrue(text.getText().toString().contains("حظر"));
    }

    /** MainActivity of a stored user once its profile refresh is in (and its notices are out of the way). */
    private MainActivity mainOf(String id, String phone, final String name) throws Exception {
        // State "0" and the name "test" are stored first. The real name only appears once the
        // profile refresh has written it into preferences, which is what the wait below detects.
        signIn(id, phone, "0");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> name.equals(prefs().getUserName()));
        // Draining the queue here means that a later opened(main) only sees screens started after
        // this point.
        while (next(main) != null) {
            // the notices the refresh opened
        }
        return main;
    }

    private SignUpActivity openAccountFromTheDrawer() throws Exception {
        MainActivity main = mainOf("1", "933333333", "سامر"); // with the gift notice
        ((NavigationView) main.findViewById(R.id.naview)).getMenu().performIdentifierAction(R.id.item_account, 0);
        Intent edit = opened(main);
        // The drawer reopens SignUpActivity with isEdit set and finishes the menu, so the test has
        // to return from edit to the menu on its own.
        assertTrue(edit.getBooleanExtra("isEdit", false));
        assertTrue(main.isFinishing());
        return start(SignUpActivity.class, edit);
    }

    @Test
    public void editAccountSavesAndAChangedPhoneNeedsTheSmsCode() throws Exception {
        final SignUpActivity edit = openAccountFromTheDrawer();
        // In edit mode the stored phone is shown as stored, without its leading zero.
        assertEquals("933333333", ((TextView) edit.findViewById(R.id.phone)).getText().toString());
        type(edit, R.id.name, "سامر علي");
        click(edit, R.id.signup);
        waitFor(() -> "تم التعديل بنجاح".equals(toast()));
        assertEquals("سامر علي", api.user("1").get("name").getAsString());
        assertEquals("سامر علي", prefs().getUserName());
        // Editing without a change of phone saves on the server and in preferences, and the screen
        // stays open.
        assertNull(opened(edit));

        // This is user 2's number, so the change is refused.
        type(edit, R.id.phone, "0944444444");
        click(edit, R.id.signup);
        waitFor(() -> "الرقم موجود".equals(toast()));

        type(edit, R.id.phone, "0966666666");
        click(edit, R.id.signup);
        waitFor(edit::isFinishing);
        assertEquals("CodeVerification", screen(opened(edit)));
        // A free number is saved on the server and in preferences, and an SMS code goes out to it
        // before verification opens.
        assertEquals("966666666", api.user("1").get("phone").getAsString());
        assertEquals("966666666", prefs().getUserPhone());
        assertEquals(prefs().getUserCode(), smsCode(api.lastSms("966666666")));
    }

    @Test
    public void backFromEditAccountReturnsToTheMenu() throws Exception {
        SignUpActivity edit = openAccountFromTheDrawer();
        // The menu finished when edit opened, so back has to start MainActivity again.
        edit.onBackPressed();
        assertEquals("MainActivity", screen(opened(edit)));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void aBlockedUserIsLoggedOutOnTheProfileRefresh() throws Exception {
        signIn("2", "944444444", "0");
        // A cart entry is stored beforehand so that the logout's clearing of the cart can be
        // checked.
        prefs().putListString(SharedPrefManager.ITEMS_IDS_ARRAY, new ArrayList<>(Arrays.asList("1")));
        MainActivity main = start(MainActivity.class);
        waitFor(main::isFinishing);
        Intent out = opened(main);
        assertEquals("SignUpActivity", screen(out));
        // The refresh finds user 2 blocked, clears the user and the cart, and reopens sign-up with
        // isBlocked set.
        assertTrue(out.getBooleanExtra("isBlocked", false));
        assertNull(prefs().getUserId());
        assertEquals(0, prefs().getListString(SharedPrefManager.ITEMS_IDS_ARRAY).size());

        SignUpActivity signUp = start(SignUpActivity.class, out);
        TextView note = start(BlockedUserNote.class, opened(signUp)).findViewById(R.id.note);
        assertTrue(note.getText().toString().contains("حظر"));
        // Sign-up opens the blocked note but stays open underneath it.
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void logoutClearsTheUserAndTheCart() throws Exception {
        MainActivity main = mainOf("3", "955555555", "ليلى");
        prefs().putListString(SharedPrefManager.ITEMS_IDS_ARRAY, new ArrayList<>(Arrays.asList("1", "2")));
        ((NavigationView) main.findViewById(R.id.naview)).getMenu().performIdentifierAction(R.id.item_logout, 0);
        Intent out = opened(main);
        assertEquals("SignUpActivity", screen(out));
        assertTrue(main.isFinishing());
        assertNull(prefs().getUserId());
        assertEquals(0, prefs().getListString(SharedPrefManager.ITEMS_IDS_ARRAY).size());
        SignUpActivity signUp = start(SignUpActivity.class, out);
        // After logout there is no user, no pending code and no isBlocked flag, so sign-up stays
        // where it is.
        assertNull(opened(signUp));
    }
}
