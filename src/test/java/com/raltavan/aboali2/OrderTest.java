/*
 * Robolectric tests that drive the real ordering screens. The cart hands its total to Choice, and
 * MyOrdersActivity then collects a name, a time, a map point and an address step by step before
 * sending the order. ShowOrdersActivity lists the sent order, and TrackingOrder counts down its
 * delivery. Each test seeds the preferences with a signed-in user and a two-row cart through
 * cart(), starts activities with intents built here, and checks views, toasts, activity results
 * and the order held by the api object. Clicks go through click(), which calls settle()
 * afterwards. waitFor is used wherever a result arrives only after a send or a load.
 */
package com.raltavan.aboali2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.raltavan.aboali2.adapter.OrderAdapter;
import com.raltavan.aboali2.api.RetrofitClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class OrderTest extends AppTest {

    /** Two rows in the cart as ItemDetails stores them: 2 x 1500 + 1 x 500, with delivery 500: 4000. */
    private void cart() {
        // The seven lists are parallel, with index 0 for the first row and index 1 for the second,
        // so they must keep the same length and order. The expected items text pairs each name
        // with the count at its index.
        signIn("3", "955555555", "0");
        // Only this list is checked later to see whether the cart was kept: it holds 2 entries
        // after a failed send and is empty after a sent one.
        list("items_ids_array", "1", "9");
        list("items_names_array", "شاورما دجاج", "كولا");
        list("items_images_array", "shawarma_chicken.png", "cola.png");
        list("items_prices_array", "1500", "500");
        list("items_notes_array", "بدون ثوم", "لا يوجد");
        list("items_preferences_array", "بدون ثوم", "لا يوجد");
        list("items_count_array", "2", "1");
    }

    /**
     * Copies the values into a new ArrayList before storing them under the key.
     */
    private void list(String key, String... values) {
        prefs().putListString(key, new ArrayList<>(Arrays.asList(values)));
    }

    /**
     * Starts MyOrdersActivity directly, skipping the cart and Choice. It carries the same two
     * extras Choice passes on: isImm true for an immediate order or false for a scheduled one, and
     * the 4000 total that matches cart().
     */
    private Intent myOrders(boolean isImm) {
        return new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class)
                .putExtra("isImm", isImm).putExtra("total_price", 4000);
    }

    /**
     * Settling after the click lets work posted by the click run before the caller asserts on the
     * screen.
     */
    private void click(View v) {
        v.performClick();
        settle();
    }

    /** An immediate order with the stored name, location and address, sent from MyOrdersActivity. */
    private MyOrdersActivity sendImmediate(Intent intent) throws Exception {
        final MyOrdersActivity my = start(MyOrdersActivity.class, intent);
        ((Switch) my.findViewById(R.id.profileswitch)).setChecked(true);
        // Checking profileswitch before this step takes the name from the stored profile, and
        // checking switchmap does the same for the place, so nothing is typed. The first test
        // finds the name test and the stored address in the sent order.
        click(my.findViewById(R.id.profilenext));
        ((Switch) my.findViewById(R.id.switchmap)).setChecked(true);
        click(my.findViewById(R.id.mapnext));
        click(my.findViewById(R.id.finish));
        // Finishing is the sign that the send went through. A failed send leaves the activity
        // open, as eachStepRefusesWhatIsMissingOrPast shows.
        waitFor(() -> my.isFinishing());
        return my;
    }

    /**
     * Until a package with this name is known to the package manager, set_location only shows a
     * toast and starts nothing. Registering a bare PackageInfo through the shadow is enough to
     * pass that check.
     */
    private void installPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
    }

    /**
     * The list fills only after the orders load, so this waits for row 0 to be laid out. Callers
     * fetch the holder again after each click because a rebind can give position 0 a new holder.
     */
    private OrderAdapter.OrderViewHolder card(final RecyclerView list) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        return (OrderAdapter.OrderViewHolder) list.findViewHolderForAdapterPosition(0);
    }

    /**
     * Confirms the latest dialog with the day's year, zero-based month and day of month. A date
     * that is not in the past makes the activity open the time dialog next, so pickTime must
     * follow pickDate.
     */
    private void pickDate(Calendar day) {
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        click(d.getButton(DatePickerDialog.BUTTON_POSITIVE));
    }

    private void pickTime(int hour, int minute) {
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        click(d.getButton(TimePickerDialog.BUTTON_POSITIVE));
    }

    @Test
    public void choiceHandsTheTotalOnAndTheSentOrderEmptiesTheCart() throws Exception {
        cart();
        CartActivity cart = start(CartActivity.class);
        cart.findViewById(R.id.fabsendcart).performClick();
        // The cart starts Choice for a result. The code 5 later sent back to the cart is what
        // empties it.
        Intent toChoice = shadowOf(cart).getNextStartedActivityForResult().intent;
        assertEquals(Choice.class.getName(), toChoice.getComponent().getClassName());
        assertEquals(4000, toChoice.getIntExtra("total_price", 0));

        Choice choice = start(Choice.class, toChoice);
        choice.findViewById(R.id.scheduled).performClick();
        // The scheduled intent is only checked for its extras. The immediate one is the one that
        // is started.
        Intent scheduled = next(choice);
        assertFalse(scheduled.getBooleanExtra("isImm", true));
        assertEquals(4000, scheduled.getIntExtra("total_price", 0));
        choice.findViewById(R.id.immediate).performClick();
        Intent immediate = next(choice);
        assertEquals(MyOrdersActivity.class.getName(), immediate.getComponent().getClassName());
        assertTrue(immediate.getBooleanExtra("isImm", false));
        assertEquals(4000, immediate.getIntExtra("total_price", 0));

        MyOrdersActivity my = sendImmediate(immediate);
        // Result 5 marks a sent order and travels back unchanged. MyOrdersActivity sets it, Choice
        // finishes with it, and the cart, on receiving it, shows the empty-cart view and hides the
        // price.
        assertEquals(5, shadowOf(my).getResultCode());
        JsonObject order = api.order("1");
        // Type 0 marks an immediate order, and order_date is empty because no time was picked.
        assertEquals("0", order.get("type").getAsString());
        assertEquals("test", order.get("name").getAsString());
        assertEquals("دمشق", order.get("address").getAsString());
        assertEquals("33.5", order.get("latitude").getAsString());
        assertEquals("", order.get("order_date").getAsString());
        shadowOf(choice).receiveResult(immediate, 5, null);
        assertTrue(choice.isFinishing());
        assertEquals(5, shadowOf(choice).getResultCode());
        shadowOf(cart).receiveResult(toChoice, 5, null);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.emptycart).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.priceee).getVisibility());
    }

    @Test
    public void aScheduledOrderReachesTheStubWithItsItemsTotalTimeAndPlace() throws Exception {
        cart();
        final MyOrdersActivity my = start(MyOrdersActivity.class, myOrders(false));
        ((EditText) my.findViewById(R.id.name)).setText("سامي");
        // settime opens the date dialog. Confirming a date then opens the time dialog, so the two
        // picks run in this order.
        click(my.findViewById(R.id.settime));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(tomorrow);
        pickTime(13, 5);
        click(my.findViewById(R.id.profilenext));
        // profileLayout turning GONE is how the screen shows that the first step was accepted.
        assertEquals(View.GONE, my.findViewById(R.id.profileLayout).getVisibility());

        // Without this call the set_location click would only toast.
        installPlayServices();
        click(my.findViewById(R.id.set_location));
        Intent map = shadowOf(my).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // Result code 1 with la and lo as strings stands for a point chosen on MapActivity.
        shadowOf(my).receiveResult(map, 1, new Intent().putExtra("la", "33.52").putExtra("lo", "36.29"));
        ((EditText) my.findViewById(R.id.address)).setText("المزة، جانب الحديقة");
        click(my.findViewById(R.id.mapnext));
        assertEquals(View.GONE, my.findViewById(R.id.maplayout).getVisibility());

        ((CheckBox) my.findViewById(R.id.checkboxpref1)).setChecked(true);
        ((CheckBox) my.findViewById(R.id.checkboxpref2)).setChecked(true);
        ((EditText) my.findViewById(R.id.notes)).setText("الطابق الثاني");
        click(my.findViewById(R.id.finish));
        waitFor(() -> my.isFinishing());

        JsonObject order = api.order("1");
        // Type 1 marks a scheduled order, against 0 for an immediate one.
        assertEquals("1", order.get("type").getAsString());
        assertEquals("4000", order.get("total_price").getAsString());
        // Each name is followed by x and the count at the same index, and rows are joined by a
        // comma and a space.
        assertEquals("شاورما دجاج x2, كولا x1", order.get("items_names").getAsString());
        assertEquals("سامي", order.get("name").getAsString());
        // Calendar months start at 0, so one is added. A day of 5 in month index 2 of year Y gives
        // 13:05 05/03/Y.
        assertEquals(String.format("13:05 %02d/%02d/%d", tomorrow.get(Calendar.DAY_OF_MONTH),
                tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.YEAR)), order.get("order_date").getAsString());
        assertEquals("33.52", order.get("latitude").getAsString());
        assertEquals("36.29", order.get("longitude").getAsString());
        assertEquals("المزة، جانب الحديقة", order.get("address").getAsString());
        // The two checked preference labels come first, then the typed note, all joined by a comma
        // and a space.
        assertEquals("الاتصال عند الوصول, الرجاء عدم قرع الجرس, الطابق الثاني", order.get("notes").getAsString());
        assertTrue(prefs().getListString("items_ids_array").isEmpty());
        // After a sent scheduled order the activity clears the cart and moves on to
        // ShowOrdersActivity.
        assertEquals(ShowOrdersActivity.class.getName(), next(my).getComponent().getClassName());
    }

    @Test
    public void eachStepRefusesWhatIsMissingOrPast() throws Exception {
        cart();
        MyOrdersActivity my = start(MyOrdersActivity.class, myOrders(false));
        // With no name the first step toasts and stays. With a name but no time it toasts again.
        click(my.findViewById(R.id.profilenext));
        assertEquals("الاسم مطلوب", toast());
        ((EditText) my.findViewById(R.id.name)).setText("سامي");
        click(my.findViewById(R.id.profilenext));
        assertEquals("لم يتم تحديد وقت", toast());

        click(my.findViewById(R.id.settime));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(yesterday);
        assertEquals("التاريخ قديم", toast());
        // A past date is refused at once, so no time dialog is opened after it.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);

        Calendar now = Calendar.getInstance();
        // One minute before now, in minutes since midnight. At 10:30 this gives 629, which is
        // picked as 10:29. At exactly midnight it gives -1 and the block is skipped, since no
        // earlier time exists today.
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) - 1;
        if (minutes >= 0) {
            click(my.findViewById(R.id.settime));
            pickDate(now);
            pickTime(minutes / 60, minutes % 60);
            assertEquals("الوقت قديم", toast());
            click(my.findViewById(R.id.profilenext));
            // The refused time leaves no time set, so the step still stays open.
            assertEquals("لم يتم تحديد وقت", toast());
            assertEquals(View.VISIBLE, my.findViewById(R.id.profileLayout).getVisibility());
        }
        click(my.findViewById(R.id.settime));
        now.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(now);
        // 00:00 tomorrow is always later than now, so it is accepted whatever the hour.
        pickTime(0, 0);
        click(my.findViewById(R.id.profilenext));
        assertEquals(View.GONE, my.findViewById(R.id.profileLayout).getVisibility());

        click(my.findViewById(R.id.set_location));
        assertEquals("يجب تثبيت خدمات غوغل", toast());
        click(my.findViewById(R.id.mapnext));
        assertEquals("لم يتم تحديد الموقع الجغرافي", toast());
        installPlayServices();
        click(my.findViewById(R.id.set_location));
        // A point of 0,0 counts as no location.
        shadowOf(my).receiveResult(next(my), 1, new Intent().putExtra("la", "0").putExtra("lo", "0"));
        click(my.findViewById(R.id.mapnext));
        assertEquals("لم يتم تحديد الموقع الجغرافي", toast());
        click(my.findViewById(R.id.set_location));
        shadowOf(my).receiveResult(next(my), 1, new Intent().putExtra("la", "33.52").putExtra("lo", "36.29"));
        click(my.findViewById(R.id.mapnext));
        // With a point set but the address empty, the map step still refuses.
        assertEquals("لم يتم تحديد العنوان", toast());
        assertEquals(View.VISIBLE, my.findViewById(R.id.maplayout).getVisibility());

        ((EditText) my.findViewById(R.id.address)).setText("المزة");
        click(my.findViewById(R.id.mapnext));
        ConnectivityManager cm = (ConnectivityManager) my.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, finish refuses with the no-internet toast. The saved NetworkInfo
        // is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(my.findViewById(R.id.finish));
        assertEquals("لا يوجد اتصال بالانترنت", toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // With the stored user id changed to 99, the send ends in the connection-error toast.
        // Finish is left enabled, the activity stays open and both cart rows are kept.
        prefs().saveUserId("99");
        click(my.findViewById(R.id.finish));
        waitFor(() -> "خطأ في الاتصال".equals(toast()));
        assertTrue(my.findViewById(R.id.finish).isEnabled());
        assertFalse(my.isFinishing());
        assertEquals(2, prefs().getListString("items_ids_array").size());
    }

    @Test
    public void myOrdersListsTheOrderTogglesDetailsAndCancelsIt() throws Exception {
        cart();
        ShowOrdersActivity none = start(ShowOrdersActivity.class);
        // With no orders yet, the list screen shows the nointernet view and a no-orders toast.
        waitFor(() -> none.findViewById(R.id.nointernet).getVisibility() == View.VISIBLE);
        assertEquals("لا يوجد طلبيات", toast());
        sendImmediate(myOrders(true));
        ShowOrdersActivity orders = start(ShowOrdersActivity.class);
        final RecyclerView list = orders.findViewById(R.id.recycler_view);
        waitFor(() -> count(list) == 1);
        OrderAdapter.OrderViewHolder card = card(list);
        // A fresh immediate order shows as immediate and pending, priced 4000 with the currency
        // suffix. Tracking and preferences stay hidden until the order is confirmed and details is
        // pressed.
        assertEquals("طلبية فورية", card.type.getText().toString());
        assertEquals("طلب معلق", card.state.getText().toString());
        assertEquals("4000 ل.س", card.totalprice.getText().toString());
        assertEquals(View.GONE, card.tracking_order.getVisibility());
        assertEquals(View.GONE, card.cardpreferences.getVisibility());
        click(card.details);
        card = card(list);
        assertEquals(View.VISIBLE, card.cardpreferences.getVisibility());
        assertEquals("شاورما دجاج x2, كولا x1", card.items.getText().toString());

        // Delete asks for confirmation in an AlertDialog. Confirming sets order_state to 2 on the
        // stored order, and the row then shows the cancelled state.
        click(card.delete);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        click(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor(() -> "2".equals(api.order("1").get("order_state").getAsString()));
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && "طلب ملغي".equals(((OrderAdapter.OrderViewHolder) list.findViewHolderForAdapterPosition(0))
                .state.getText().toString()));
    }

    @Test
    public void aConfirmedOrderIsTrackedByTheTimeSinceItsUpdate() throws Exception {
        cart();
        sendImmediate(myOrders(true));
        // Sets order 1 to state 1 through the same api the app uses, which the list shows as
        // confirmed. isErr false means the update was accepted.
        assertFalse(RetrofitClient.getInstance().getApi().UpdateOrderState("1", "1").execute().body().isErr());
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Overwrites updated_at with a time 12 minutes ago, in the pattern set just above.
        api.order("1").addProperty("updated_at", LocalDateTime.now().minusMinutes(12).format(f));

        ShowOrdersActivity orders = start(ShowOrdersActivity.class);
        final RecyclerView list = orders.findViewById(R.id.recycler_view);
        OrderAdapter.OrderViewHolder card = card(list);
        assertEquals("طلب مؤكد", card.state.getText().toString());
        assertEquals(View.VISIBLE, card.tracking_order.getVisibility());
        card.tracking_order.performClick();
        Intent tracking = next(orders);
        // The countdown starts from 20 minutes after updated_at, so 12 minutes already passed
        // leaves 8.
        assertEquals("20", tracking.getStringExtra("RemainingTime"));

        TrackingOrder panel = start(TrackingOrder.class, tracking);
        TextView rtime = panel.findViewById(R.id.rtime), status = panel.findViewById(R.id.order_status);
        // 20 minus 12 gives 8:00. The pattern also allows 7:40 to 7:59 for seconds lost between
        // setting updated_at and reading the view.
        assertTrue(rtime.getText().toString(), rtime.getText().toString().matches(" (8:00|7:[45][0-9])"));
        assertEquals("يتم الآن توضيب الطلبية", status.getText().toString());
        // Advancing the main looper clock runs the posted countdown ticks. Three minutes bring the
        // display to about 5:00 and change the status text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(rtime.getText().toString(), rtime.getText().toString().matches(" (5:00|4:[45][0-9])"));
        assertEquals("ستصل الطلبية خلال وقت قصير", status.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        // Six more minutes make nine in all, past the 8 that were left, and the panel finishes.
        assertTrue(panel.isFinishing());

        // 25 minutes ago is already past the 20, so the panel shows 00:00 and the arrival status
        // at once.
        tracking.putExtra("UpdatedAt", LocalDateTime.now().minusMinutes(25).format(f));
        panel = start(TrackingOrder.class, tracking);
        assertEquals("00:00", ((TextView) panel.findViewById(R.id.rtime)).getText().toString());
        assertEquals("ستصل الطلبية خلال وقت قصير", ((TextView) panel.findViewById(R.id.order_status)).getText().toString());

        // the countdown stops with the panel
        tracking.putExtra("UpdatedAt", LocalDateTime.now().minusMinutes(1).format(f));
        // Built through a controller so the lifecycle can be driven through pause, stop and
        // destroy.
        ActivityController<TrackingOrder> c = Robolectric.buildActivity(TrackingOrder.class, tracking).setup();
        rtime = c.get().findViewById(R.id.rtime);
        c.pause().stop().destroy();
        String left = rtime.getText().toString();
        // One minute ago leaves about 19:00, and the pattern allows 18:00 to 19:59. The text read
        // right after destroy must equal the text one looper minute later.
        assertTrue(left, left.matches(" 1[89]:[0-5][0-9]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(left, rtime.getText().toString());
    }
}
