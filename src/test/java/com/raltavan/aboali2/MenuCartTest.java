/*
 * Tests the menu and the cart against the stub's menu from stubs/server/menu.json. It covers the
 * four categories, the items of a category, item details with their preferences, the cart, and the
 * first-visit guide overlays. The cart lives in preferences as seven parallel string lists named
 * items_<k>_array, and one index across all seven lists is one cart line. The tests check totals
 * built from unit price times count plus delivery, the gift discount rounded up to 50, the limits
 * of 1 to 100 on counts, and deletions that keep the lists aligned. Most helpers settle the main
 * looper after a tap, because rows only exist once the list has been laid out again.
 */
package com.raltavan.aboali2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.raltavan.aboali2.adapter.CategoriesAdapter;
import com.raltavan.aboali2.adapter.ItemPreferencesAdapter;
import com.raltavan.aboali2.adapter.ItemsAdapter;
import com.raltavan.aboali2.model.CategoryModel;
import com.raltavan.aboali2.model.ItemModel;
import com.raltavan.aboali2.model.ItemPreferenceModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/** Categories, items of a category, item details, the cart, the first-visit guides. */
public class MenuCartTest extends AppTest {

    private MainActivity main(String id, String phone, String state) throws Exception {
        signIn(id, phone, state);
        MainActivity main = start(MainActivity.class);
        final RecyclerView list = main.findViewById(R.id.recycler_view);
        // The stub menu has four categories, so four rows mean the categories have loaded.
        waitFor(() -> count(list) == 4);
        return main;
    }

    private static View row(Activity a, int position) {
        // findViewHolderForAdapterPosition only finds rows that are laid out, which is why taps
        // are followed by settle().
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a view of a row, then lets the list lay out again. */
    private void tap(Activity a, int position, int id) {
        row(a, position).findViewById(id).performClick();
        settle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Taps the category card at this position and waits for its items. */
    private void openCategory(MainActivity main, int position, final int items) throws Exception {
        row(main, position).performClick();
        settle();
        final RecyclerView list = main.findViewById(R.id.recycler_view);
        // The category tapped is identified by the number of items expected to load from it.
        waitFor(() -> count(list) == items);
    }

    /** The next started activity of this class (others, e.g. Gift, are skipped). */
    private static Intent started(Activity a, Class<?> c) {
        // Intents of other classes are taken off the queue and lost, so a later call cannot find
        // them.
        for (Intent i = shadowOf(a).getNextStartedActivity(); i != null; i = shadowOf(a).getNextStartedActivity()) {
            if (i.getComponent().getClassName().equals(c.getName())) return i;
        }
        return null;
    }

    private ItemDetails details(String id, String name, String price) {
        // The image extra is the id plus ".png", so an item added or edited through this helper
        // stores an image such as "9.png".
        return start(ItemDetails.class, new Intent(RuntimeEnvironment.getApplication(), ItemDetails.class)
                .putExtra("itemId", id).putExtra("itemName", name).putExtra("itemPrice", price)
                .putExtra("itemImage", id + ".png").putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", name));
    }

    private static void quantity(Activity a, int n) {
        ((NumberPicker) a.findViewById(R.id.quantity)).setValue(n);
    }

    private void add(String id, String name, String price, int quantity) {
        // Without preferences or notes, the cart stores its placeholder text for both.
        ItemDetails d = details(id, name, price);
        quantity(d, quantity);
        d.findViewById(R.id.reserve).performClick();
    }

    /** The cart's parallel lists. */
    private String cart() {
        StringBuilder s = new StringBuilder();
        for (String k : new String[]{"ids", "names", "prices", "count", "notes", "preferences", "images"}) {
            // Each list's toString form is appended, so two lines read for example "[1, 9] [..]
            // ..." with one bracket for each list.
            s.append(prefs().getListString("items_" + k + "_array")).append(' ');
        }
        return s.toString().trim();
    }

    private void preferences(final ItemDetails d) throws Exception {
        d.findViewById(R.id.preferences).performClick();
        // The stub's items each have three preferences.
        waitFor(() -> count((RecyclerView) d.findViewById(R.id.recycler_view)) == 3);
        settle();
    }

    private static boolean checked(Activity a, int position) {
        return ((CheckBox) row(a, position).findViewById(R.id.checkboxpref)).isChecked();
    }

    private void confirmDelete() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void categoriesFilterByNameAndATapOpensThatCategory() throws Exception {
        MainActivity main = main("3", "955555555", "0");
        SearchView search = main.findViewById(R.id.searchview);
        // Passing false filters without submitting; "م" matches three of the four category names.
        search.setQuery("م", false);
        assertEquals(3, count((RecyclerView) main.findViewById(R.id.recycler_view)));
        settle();
        row(main, 1).performClick(); // the second match: مقبلات, category 3
        settle();
        assertTrue(shown(main) instanceof ItemFragment);
        // The item fragment gets the category id as its argument and uses the category name for
        // the title and the search hint.
        assertEquals("3", shown(main).getArguments().getString("category_id"));
        assertEquals("مقبلات", text(main, R.id.toolbar_title));
        assertEquals("البحث في عناصر مقبلات", search.getQueryHint().toString());
    }

    @Test
    public void withoutNetworkTheNoInternetImageThenAPullLoadsTheList() throws Exception {
        signIn("3", "955555555", "0");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be put back before the pull.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class);
        settle();
        final RecyclerView list = main.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, main.findViewById(R.id.nointernet).getVisibility());
        assertEquals("لا يوجد اتصال بالانترنت", toast());
        assertEquals(0, count(list));

        shadowOf(cm).setActiveNetworkInfo(network);
        // The layout calls its listener once the spinner has settled, which takes drawn frames.
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_container);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is set to refreshing by hand and the listener, read by reflection, is called
        // directly.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> count(list) == 4);
        // A successful load hides the no-internet image again.
        assertEquals(View.GONE, main.findViewById(R.id.nointernet).getVisibility());
    }

    @Test
    public void itemsSwitchCategorySearchOpenDetailsAndBack() throws Exception {
        final MainActivity main = main("3", "955555555", "0");
        openCategory(main, 0, 3);
        main.findViewById(R.id.backbutton).performClick();
        settle();
        assertTrue(shown(main) instanceof CategFragment);
        assertEquals("التصنيفات", text(main, R.id.toolbar_title));
        // Back from the items returns to the categories and hides the back button.
        assertEquals(View.GONE, main.findViewById(R.id.backbutton).getVisibility());

        waitFor(() -> count((RecyclerView) main.findViewById(R.id.recycler_view)) == 4);
        openCategory(main, 1, 2);
        ((RecyclerView) main.findViewById(R.id.categories_list)).findViewHolderForAdapterPosition(3).itemView.performClick();
        final RecyclerView items = main.findViewById(R.id.recycler_view);
        waitFor(() -> count(items) == 3 && items.getVisibility() == View.VISIBLE);
        SearchView search = main.findViewById(R.id.searchview);
        assertEquals("مشروبات", text(main, R.id.toolbar_title));
        assertEquals("البحث في عناصر مشروبات", search.getQueryHint().toString());
        settle();
        assertEquals("عصير برتقال", text(row(main, 0), R.id.cat_name));

        search.setQuery("كولا", false);
        // The item search filters the list at once, leaving one match.
        assertEquals(1, count(items));
        settle();
        row(main, 0).performClick();
        Intent i = started(main, ItemDetails.class);
        // The row's extras carry id, name, price and image from the stub. The transition name is
        // the item name.
        assertEquals("9 كولا 500 cola.png كولا", i.getStringExtra("itemId") + " " + i.getStringExtra("itemName") + " "
                + i.getStringExtra("itemPrice") + " " + i.getStringExtra("itemImage") + " "
                + i.getStringExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME"));

        main.onBackPressed();
        settle();
        // Back from the items fragment returns to the categories.
        assertTrue(shown(main) instanceof CategFragment);
        assertEquals("التصنيفات", text(main, R.id.toolbar_title));
    }

    @Test
    public void itemDetailsAddsToTheCartAndEditsAnItemAlreadyInIt() throws Exception {
        MainActivity main = main("3", "955555555", "0");
        openCategory(main, 0, 3);
        row(main, 0).performClick();
        ItemDetails d = start(ItemDetails.class, started(main, ItemDetails.class));
        preferences(d);
        // Preferences 0 and 2 are checked, so they are what the cart records for this line.
        tap(d, 0, R.id.checkboxpref);
        tap(d, 2, R.id.checkboxpref);
        quantity(d, 3);
        ((EditText) d.findViewById(R.id.notes)).setText("مع خبز");
        d.findViewById(R.id.reserve).performClick();
        assertEquals("تم إضافة العنصر للسلة", toast());
        // Adding sets result code 5 and closes the details screen.
        assertEquals(5, shadowOf(d).getResultCode());
        assertTrue(d.isFinishing());
        add("9", "كولا", "500", 2);
        // Prices are stored per unit, and counts are kept in their own list. The first line shows
        // the names of the two checked preferences, the second line its placeholder.
        assertEquals("[1, 9] [شاورما دجاج, كولا] [1500, 500] [3, 2] [مع خبز, لا يوجد ملاحظات] "
                + "[بدون ثوم, حار, لم يتم اختيار تفضيلات] [shawarma_chicken.png, 9.png]", cart());

        ItemDetails e = details("1", "شاورما دجاج", "1500");
        // Opening an item that is already in the cart switches the screen to edit mode and
        // restores its quantity, notes and checks.
        assertEquals("العنصر موجود بالسلة يمكنك تعديله", toast());
        assertEquals("تعديل", text(e, R.id.reserve));
        assertEquals(3, ((NumberPicker) e.findViewById(R.id.quantity)).getValue());
        // The shown price is the unit price times the quantity: 1500 × 3 = 4500.
        assertEquals("4500 ل.س", text(e, R.id.showprice));
        assertEquals("مع خبز", text(e, R.id.notes));
        preferences(e);
        assertTrue(checked(e, 0) && !checked(e, 1) && checked(e, 2));
        tap(e, 0, R.id.checkboxpref);
        quantity(e, 2);
        e.findViewById(R.id.reserve).performClick();
        assertEquals("تم حفظ التعديلات", toast());
        // The edit changes the same index in every list. The image is replaced by the "1.png" that
        // the details intent carried.
        assertEquals("[1, 9] [شاورما دجاج, كولا] [1500, 500] [2, 2] [مع خبز, لا يوجد ملاحظات] "
                + "[حار, لم يتم اختيار تفضيلات] [1.png, 9.png]", cart());
    }

    @Test
    public void cartTotalsCountsWithinOneToAHundredAndSend() throws Exception {
        signIn("3", "955555555", "0");
        add("1", "شاورما دجاج", "1500", 2);
        add("4", "بيتزا مارغريتا", "4000", 100);
        CartActivity cart = start(CartActivity.class);
        settle();
        // 1500 x 2 + 4000 x 100 = 403000, + 500 delivery
        assertEquals("403500 ل.س", text(cart, R.id.showprice));
        assertEquals("500 ل.س", text(cart, R.id.showprice2));
        // The discounted-subtotal row is hidden for a user in state "0".
        assertEquals(View.GONE, cart.findViewById(R.id.priceee3).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.fabsendcart).getVisibility());

        // Row 1 is already at 100, so the increase leaves it there. Row 0 drops from 2 to 1, and
        // the second decrease leaves it at 1.
        tap(cart, 1, R.id.increase);
        tap(cart, 0, R.id.decrease);
        tap(cart, 0, R.id.decrease);
        assertEquals("[1, 100]", prefs().getListString("items_count_array").toString());
        assertEquals("1", text(row(cart, 0), R.id.edited_quantity_show));
        // 1500 × 1 + 4000 × 100 + 500 = 402000.
        assertEquals("402000 ل.س", text(cart, R.id.showprice));
        cart.findViewById(R.id.fabsendcart).performClick();
        // The total handed to Choice includes delivery.
        assertEquals(402000, started(cart, Choice.class).getIntExtra("total_price", 0));
    }

    @Test
    public void giftUserTotalIsDiscountedAndRoundedUpToFiftyAndDeliveryCanBeFree() throws Exception {
        signIn("1", "933333333", "1");
        add("9", "كولا", "500", 1);
        add("10", "ماء", "300", 1);
        MainActivity main = main("1", "933333333", "1");
        // The refresh stores the server's bonus of 10, and the cart discounts by that percentage.
        waitFor(() -> "10".equals(prefs().getUserBonus()));
        main.findViewById(R.id.floatingActionButton).performClick();
        CartActivity cart = start(CartActivity.class, started(main, CartActivity.class));
        settle();
        // 800 - 10 % = 720, up to 750; + 500 delivery
        assertEquals("750 ل.س", text(cart, R.id.showprice3));
        assertEquals("1250 ل.س", text(cart, R.id.showprice));
        // Row 0 holds the 500 item, so its count rises to 2 and the subtotal becomes 1000 + 300 =
        // 1300.
        tap(cart, 0, R.id.increase);
        // 1300 - 130 = 1170, up to 1200
        assertEquals("1200 ل.س", text(cart, R.id.showprice3));
        assertEquals("1700 ل.س", text(cart, R.id.showprice));
        cart.findViewById(R.id.fabsendcart).performClick();
        assertEquals(1700, started(cart, Choice.class).getIntExtra("total_price", 0));

        prefs().saveDelivaryCost("0");
        CartActivity free = start(CartActivity.class);
        // A delivery cost of "0" is shown as free text and adds nothing: 1200 + 0 = 1200.
        assertEquals("مجاناً", text(free, R.id.showprice2));
        assertEquals("1200 ل.س", text(free, R.id.showprice));
    }

    @Test
    public void editThroughItemDetailsReloadsThenDeleteKeepsTheListsAlignedThenTheEmptyImage() throws Exception {
        signIn("3", "955555555", "0");
        add("1", "شاورما دجاج", "1500", 2);
        add("9", "كولا", "500", 1);
        // A controller is used so the cart can be paused, stopped and restarted around the details
        // screen, as if that screen covered it.
        ActivityController<CartActivity> c = Robolectric.buildActivity(CartActivity.class).setup();
        CartActivity cart = c.get();
        settle();
        tap(cart, 1, R.id.open_options);
        tap(cart, 1, R.id.open_edit);
        Intent edit = started(cart, ItemDetails.class);
        c.pause().stop();
        ItemDetails d = start(ItemDetails.class, edit);
        quantity(d, 3);
        d.findViewById(R.id.reserve).performClick();
        c.restart();
        // ItemDetails' own result code is handed back to the cart, and that makes the cart reload
        // its lines.
        shadowOf(cart).receiveResult(edit, shadowOf(d).getResultCode(), null);
        c.resume();
        settle();
        assertEquals("5000 ل.س", text(cart, R.id.showprice)); // 1500 x 2 + 500 x 3 + 500

        tap(cart, 0, R.id.open_options);
        // Deleting row 0 removes index 0 from all seven lists, leaving the second line whole with
        // its count of 3: 500 × 3 + 500 = 2000.
        tap(cart, 0, R.id.delete);
        confirmDelete();
        assertEquals("[9] [كولا] [500] [3] [لا يوجد ملاحظات] [لم يتم اختيار تفضيلات] [9.png]", cart());
        assertEquals("2000 ل.س", text(cart, R.id.showprice));

        tap(cart, 0, R.id.open_options);
        tap(cart, 0, R.id.delete2);
        confirmDelete();
        assertEquals("[] [] [] [] [] [] []", cart());
        // With the last line deleted, the empty-cart image shows and the price panel hides.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.emptycart).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.priceee).getVisibility());
    }

    @Test
    public void backingOutOfTheLastRowsEditThenDeletingItLetsASentOrderReload() throws Exception {
        signIn("3", "955555555", "0");
        add("1", "شاورما دجاج", "1500", 2);
        add("9", "كولا", "500", 1);
        CartActivity cart = start(CartActivity.class);
        settle();
        tap(cart, 1, R.id.open_edit);
        // A cancelled edit comes back before row 1 is deleted.
        shadowOf(cart).receiveResult(started(cart, ItemDetails.class), Activity.RESULT_CANCELED, null);
        tap(cart, 1, R.id.delete);
        confirmDelete();
        cart.findViewById(R.id.fabsendcart).performClick();
        // Choice answering with 5 makes the cart reload from preferences: one line, 1500 × 2 + 500
        // = 3500.
        shadowOf(cart).receiveResult(started(cart, Choice.class), 5, null);
        settle();
        assertEquals(1, count((RecyclerView) cart.findViewById(R.id.recycler_view)));
        assertEquals("3500 ل.س", text(cart, R.id.showprice));
    }

    @Test
    public void aRecycledRowWithNoImageKeepsNeitherTheOldImageNorTheDotsAndBindingABoxIsNoTap() {
        // The adapters are bound directly on a bare RecyclerView, so no activity is involved.
        RecyclerView parent = new RecyclerView(RuntimeEnvironment.getApplication());
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        ItemsAdapter items = new ItemsAdapter(parent.getContext(), Arrays.asList(
                new ItemModel("1", "شاورما دجاج", "shawarma_chicken.png", "1500", "", "", "1"),
                new ItemModel("11", "ماء", "", "300", "", "", "1")), null);
        ItemsAdapter.ItemViewHolder item = items.onCreateViewHolder(parent, 0);
        items.onBindViewHolder(item, 0);
        // A drawable is set as if a load had finished. Binding an item with an empty image must
        // clear it and hide the progress dots.
        item.cat_image_view.setImageDrawable(new ColorDrawable(Color.RED)); // as if it had loaded
        items.onBindViewHolder(item, 1);
        assertNull(item.cat_image_view.getDrawable());
        assertEquals(View.GONE, item.progress.getVisibility());

        Gson gson = new Gson();
        CategoriesAdapter categories = new CategoriesAdapter(parent.getContext(), Arrays.asList(
                gson.fromJson("{'name': 'شاورما', 'image': 'shawarma.png'}", CategoryModel.class),
                gson.fromJson("{'name': 'عروض'}", CategoryModel.class)), null);
        CategoriesAdapter.CategoriesViewHolder category = categories.onCreateViewHolder(parent, 0);
        categories.onBindViewHolder(category, 0);
        category.cat_image_view.setImageDrawable(new ColorDrawable(Color.RED));
        categories.onBindViewHolder(category, 1);
        assertNull(category.cat_image_view.getDrawable());
        assertEquals(View.GONE, category.progress.getVisibility());

        final List<String> taps = new ArrayList<>();
        ItemPreferencesAdapter boxes = new ItemPreferencesAdapter(Arrays.asList(
                gson.fromJson("{'name': 'حار', 'checked': true}", ItemPreferenceModel.class)),
                (position, isChecked) -> taps.add(position + " " + isChecked));
        ItemPreferencesAdapter.ItemPreferenceViewHolder box = boxes.onCreateViewHolder(parent, 0);
        // Binding a checked box must not call the listener; only a click does, reporting position
        // 0 and the new unchecked state.
        boxes.bindViewHolder(box, 0);
        assertTrue(box.checkboxpref.isChecked());
        assertTrue(taps.isEmpty());
        box.checkboxpref.performClick();
        assertEquals("[0 false]", taps.toString());
    }

    @Test
    public void whileTheRestaurantIsClosedNoSendButtonAndTheNote() throws Exception {
        // With is_closed "0" the restaurant counts as closed, so the cart hides sending and opens
        // the closed note.
        api.settings().addProperty("is_closed", "0");
        MainActivity main = main("3", "955555555", "0");
        waitFor(() -> "0".equals(prefs().getIsClosed()));
        main.findViewById(R.id.floatingActionButton).performClick();
        CartActivity cart = start(CartActivity.class, started(main, CartActivity.class));
        assertTrue(cart.findViewById(R.id.fabsendcart).getVisibility() != View.VISIBLE);
        assertTrue(started(cart, BlockedUserNote.class).getBooleanExtra("is_closed", false));
    }

    /** The titles of the guides shown, each dismissed by a tap on its overlay (the decor's last child). */
    private String guides(Activity a) {
        ViewGroup decor = (ViewGroup) a.getWindow().getDecorView();
        StringBuilder seen = new StringBuilder();
        // A guide overlay is the decor's last child. The loop reads its title, taps to dismiss it,
        // and stops as soon as the last child is no longer a GuideView.
        for (View v = decor.getChildAt(decor.getChildCount() - 1); v instanceof GuideView;
                v = decor.getChildAt(decor.getChildCount() - 1)) {
            // The title is the first child of the overlay's first child.
            seen.append(((TextView) ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(0)).getText()).append(';');
            v.performClick();
            settle();
        }
        return seen.toString();
    }

    @Test
    public void firstVisitGuidesShowOnceAndChain() throws Exception {
        final MainActivity main = main("3", "955555555", "0");
        // The two guides of the first visit show one after the other; later visits to the same
        // screen show none.
        assertEquals("السلة;البحث;", guides(main));
        openCategory(main, 0, 3);
        assertEquals("التصنيفات;", guides(main));
        main.onBackPressed();
        settle();
        openCategory(main, 1, 2);
        assertEquals("", guides(main));
        main.onBackPressed();
        settle();
        waitFor(() -> count((RecyclerView) main.findViewById(R.id.recycler_view)) == 4);
        assertEquals("", guides(main));

        assertEquals("المكونات;ملاحظات اختيارية;", guides(details("9", "كولا", "500")));
        assertEquals("", guides(details("9", "كولا", "500")));
        assertEquals("إرسال الطلبية;الطلبيات;", guides(start(CartActivity.class)));
        assertEquals("", guides(start(CartActivity.class)));
    }
}
