/*
 * Drives the reservation screens from MainActivity's navigation drawer under Robolectric and
 * checks what the server stores, read back through RetrofitClient's GetReservations. Before each
 * test, openMain signs in and starts MainActivity. drawer fires a menu item, checks that the next
 * intent targets the expected screen, and starts that screen with the intent. reserve chains
 * drawer, type and pick to send a complete form, then waits for the screen to finish. stored reads
 * back the reservations for user "3".
 */
package com.raltavan.aboali2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.raltavan.aboali2.api.RetrofitClient;
import com.raltavan.aboali2.model.ReservationModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

public class ReservationTest extends AppTest {
    private MainActivity main;

    @Before
    public void openMain() {
        // stored() queries reservations for "3", the same value given first here, so the two must
        // change together.
        signIn("3", "955555555", "0");
        main = start(MainActivity.class);
    }

    /** Fires a drawer item of MainActivity and starts the screen it opens. */
    private <T extends Activity> T drawer(int item, Class<T> screen) {
        ((NavigationView) main.findViewById(R.id.naview)).getMenu().performIdentifierAction(item, 0);
        Intent intent = next(main);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is started with the intent MainActivity produced rather than a fresh one.
        return start(screen, intent);
    }

    private static void type(ReserveTable form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /** Picks a date days from today through the date dialog; then, if it opens, the time dialog. */
    private static Calendar pick(ReserveTable form, int days, int hour, int minute) {
        // The date is counted from now; a negative days value gives a past date, which the form
        // rejects.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        form.findViewById(R.id.settime).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date listener's posted work run, so the latest dialog is
        // the time picker if the form opened one.
        shadowOf(Looper.getMainLooper()).idle();
        // The time dialog follows only an accepted date; after a past date the form shows a toast
        // instead, and no time is set.
        if (ShadowDialog.getLatestDialog() instanceof TimePickerDialog) {
            TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
            time.updateTime(hour, minute);
            time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the day lives in c; hour and minute are not stored in it, so callers rebuild the
        // expected time text themselves.
        return c;
    }

    /** Fills and sends the form from the drawer; waits until the screen closes. */
    private Calendar reserve(String name, String phone, int hour) throws Exception {
        final ReserveTable form = drawer(R.id.item_reserve, ReserveTable.class);
        type(form, R.id.name, name);
        type(form, R.id.phone, phone);
        type(form, R.id.email, "a@b.c");
        type(form, R.id.notes, "قرب النافذة");
        // The time is tomorrow at hour:05.
        Calendar c = pick(form, 1, hour, 5);
        form.findViewById(R.id.reserve).performClick();
        // Sending is asynchronous; the form finishes only on success, so waitFor polls isFinishing
        // instead of checking once.
        waitFor(() -> form.isFinishing());
        assertEquals("تم إرسال طلب الحجز بنجاح", toast());
        return c;
    }

    private List<ReservationModel> stored() throws Exception {
        // execute() is synchronous, so the list reflects the server at the moment of the
        // assertion.
        return RetrofitClient.getInstance().getApi().GetReservations("3").execute().body().getReservation();
    }

    @Test
    public void reserveTableFromTheDrawerSendsTheFormAndCloses() throws Exception {
        Calendar c = reserve("سامي", "0944444444", 20);

        List<ReservationModel> list = stored();
        assertEquals(1, list.size());
        ReservationModel r = list.get(0);
        assertEquals("سامي", r.getName());
        // The form was given "0944444444", but the server expects the nine digits without the
        // leading zero.
        assertEquals("944444444", r.getPhone());
        assertEquals("a@b.c", r.getEmail());
        // Calendar.MONTH is zero-based, hence +1. For example, day 7 of month index 2 with hour 20
        // and reserve's minute 5 gives "07/03/", the year, then " 20:05".
        assertEquals(String.format("%02d/%02d/%d 20:05", c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR)), r.getTime());
        // A new reservation is stored with state "0", which the list screen shows as pending.
        assertEquals("0", r.getReservation_state());
    }

    @Test
    public void reserveTableRefusesABadFormAndKeepsItOpenOnAServerError() throws Exception {
        ReserveTable form = drawer(R.id.item_reserve, ReserveTable.class);
        type(form, R.id.phone, "944444444");
        pick(form, 1, 20, 0);
        form.findViewById(R.id.reserve).performClick();
        // The phone and date are valid, so only the missing name is reported, and the form stays
        // open with its fields kept.
        assertEquals("الاسم مطلوب", toast());

        type(form, R.id.name, "سامي");
        type(form, R.id.phone, "9444444440");
        form.findViewById(R.id.reserve).performClick();
        // A nine-digit number passes, while this ten-digit one not starting with 0 is refused.
        assertEquals("يجب أن يبدأ رقم الهاتف بصفر", toast());

        type(form, R.id.phone, "944444444");
        pick(form, -1, 20, 0);
        assertEquals("التاريخ قديم", toast());
        // The rejected past date also clears the time picked earlier, so sending next reports that
        // no time is set.
        assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        form.findViewById(R.id.reserve).performClick();
        assertEquals("لم يتم تحديد وقت", toast());
        // settle gives any stray request time to reach the server, so the empty list shows that
        // none of the refused sends went out.
        settle();
        assertTrue(stored().isEmpty());

        prefs().saveUserId("99");
        pick(form, 1, 20, 0);
        form.findViewById(R.id.reserve).performClick();
        // With the stored user id switched to "99", the send is expected to end in the
        // connection-error toast while the form stays open.
        waitFor(() -> "خطأ في الاتصال".equals(toast()));
        assertFalse(form.isFinishing());
    }

    @Test
    public void reservationsListsTheReservationsNewestFirstAndCancelsOne() throws Exception {
        final ReservationsActivity none = drawer(R.id.reservations, ReservationsActivity.class);
        waitFor(() -> "لا يوجد حجوزات".equals(toast()));
        // With no reservations, the screen shows the "no reservations" toast and its no-internet
        // view.
        assertTrue(none.findViewById(R.id.nointernet).isShown());

        reserve("سامي", "944444444", 19);
        reserve("رامي", "944444444", 21);

        ReservationsActivity screen = drawer(R.id.reservations, ReservationsActivity.class);
        final RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Both the adapter count and the laid-out rows must reach two; otherwise text() finds no
        // holder.
        waitFor(() -> count(list) == 2 && list.getChildCount() == 2);
        // The list is newest first: the second reservation sent sits at position 0.
        assertEquals("رامي", text(list, 0, R.id.name));
        assertEquals("سامي", text(list, 1, R.id.name));
        assertEquals("حجز معلق", text(list, 1, R.id.state));

        // Deleting the older row asks for confirmation first, through an AlertDialog.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A cancelled reservation stays in the list with two rows; only its state text changes to
        // cancelled.
        waitFor(() -> list.getChildCount() == 2 && "حجز ملغي".equals(text(list, 1, R.id.state)));
        assertEquals("حجز معلق", text(list, 0, R.id.state));
        // The server list is checked at the same index as the cancelled row, so the test expects
        // both lists in the same order, with state "4" for a cancellation.
        assertEquals("4", stored().get(1).getReservation_state());
    }

    private static String text(RecyclerView list, int position, int id) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null while the row is not laid out, so it can be polled inside waitFor without
        // throwing.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
