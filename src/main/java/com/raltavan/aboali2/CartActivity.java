/*
 * Shows the shopping cart kept in SharedPrefManager as seven parallel string lists (ids, names,
 * images, prices, notes, preferences, counts), turns them into ItemModel rows, and shows the
 * subtotal, the delivery cost and, for users whose state is "1", a bonus-discounted price rounded
 * up to a multiple of 50. getReservedItems rebuilds the rows and all totals from prefs and then
 * calls setRecyclerView, whose adapter callbacks change counts or delete rows. Those callbacks
 * write back to the prefs lists and adjust the running totals in place instead of reloading. The
 * send button hands the final total to Choice, and a result code 5 from Choice or ItemDetails
 * reloads everything from prefs.
 */
package com.raltavan.aboali2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.raltavan.aboali2.adapter.CartItemsAdapter;
import com.raltavan.aboali2.model.ItemModel;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class CartActivity extends AppCompatActivity {

    private ImageView backbutton, orders, emptycart;
    private RecyclerView mRecyclerView;
    private ShimmerRecyclerView shimmerRecyclerView;
    private CartItemsAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private SharedPrefManager sharedPrefManager;
    private List<ItemModel> reservedItems;
    private TextView showprice, showprice2, showprice3;
    private LinearLayout priceee, priceee2, priceee3;
    private FloatingActionButton fabsendcart;
    /**
     * Running totals shared by every callback: totalprice is the sum of price × count, totalprice2
     * is that sum after the bonus discount and rounding, and cost is the delivery fee; each
     * displayed total adds cost on top.
     */
    int totalprice = 0, totalprice2 = 0, cost = 0;

    /**
     * Position of the row last opened for editing, or -1 for none; setRecyclerView flips that
     * row's collapsed flag once when the adapter is rebuilt.
     */
    private int collapsed_id = -1;
    /**
     * Blocks repeat taps on edit; it is set when ItemDetails is launched and cleared by a 2-second
     * timer rather than by the result.
     */
    private boolean isClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        setTranslucent(this, false);

        sharedPrefManager = SharedPrefManager.getInstance(this);
        reservedItems = new ArrayList<>();

        mLayoutManager = new LinearLayoutManager(this);
        backbutton = findViewById(R.id.backbutton);
        orders = findViewById(R.id.orders);
        priceee = findViewById(R.id.priceee);
        priceee2 = findViewById(R.id.priceee2);
        priceee3 = findViewById(R.id.priceee3);
        emptycart = findViewById(R.id.emptycart);
        fabsendcart = findViewById(R.id.fabsendcart);

        // The send button starts hidden and appears only when getIsClosed is "1"; "0" opens
        // BlockedUserNote on top of this screen, and null or any other value leaves the button
        // hidden.
        fabsendcart.hide();
        if(sharedPrefManager.getIsClosed() != null) {
            if(sharedPrefManager.getIsClosed().equals("1")) {
                fabsendcart.show();
            }
            else if(sharedPrefManager.getIsClosed().equals("0")) {
                Intent intent = new Intent(CartActivity.this, BlockedUserNote.class);
                intent.putExtra("is_closed",true);
                startActivity(intent);
            }
        }
        emptycart.setVisibility(View.GONE);

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CartActivity.this, ShowOrdersActivity.class);
                startActivity(intent);
            }
        });

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        shimmerRecyclerView = findViewById(R.id.shimmer_recycler_view);
        showprice = findViewById(R.id.showprice);
        showprice2 = findViewById(R.id.showprice2);
        showprice3 = findViewById(R.id.showprice3);

        mRecyclerView.setLayoutManager(mLayoutManager);

        // Must run after every view above is bound, because it writes the price rows, the
        // empty-cart image and the recycler.
        getReservedItems();

        fabsendcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The total sent to Choice matches what showprice displays: discounted total plus
                // cost for state "1", raw total plus cost otherwise; request code 5 is the one
                // onActivityResult checks.
                if(!reservedItems.isEmpty()) {
                    Intent intent = new Intent(CartActivity.this, Choice.class);
                    if(sharedPrefManager.getUserState().equals("1")) {
                        intent.putExtra("total_price", (totalprice2 + cost));
                    }
                    else {
                        intent.putExtra("total_price", (totalprice + cost));
                    }
                    startActivityForResult(intent, 5);
                }
                else {
                    Toast toast = Toasty.info(CartActivity.this,"السلة فارغة", Toast.LENGTH_SHORT, true);
                    // Places the empty-cart toast at the top centre, 50 pixels down.
                    toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0,50);
                    toast.show();
                }
            }
        });

        // First-visit guide: it points at the send button, and dismissing it chains a second guide
        // on the orders icon; seeFirstCART is called as soon as the first guide is shown, not
        // after it is dismissed.
        if(SharedPrefManager.getInstance(this).checkCART()) {
            new GuideView.Builder(this)
                    .setTitle("إرسال الطلبية")
                    .setContentText("بعد التأكد من خياراتك، يمكنك اختيار طريقتك في الحصول على طلبيتك")
                    .setDismissType(DismissType.anywhere)
                    .setTargetView(fabsendcart)
                    .setContentTextSize(18)
                    .setTitleTextSize(22)
                    .setGuideListener(new GuideListener() {
                        @Override
                        public void onDismiss(View view) {
                            new GuideView.Builder(CartActivity.this)
                                    .setTitle("الطلبيات")
                                    .setContentText("يمكنك الانتقال بسهولة إلى قائمة طلبياتك")
                                    .setDismissType(DismissType.anywhere)
                                    .setTargetView(orders)
                                    .setContentTextSize(18)
                                    .setTitleTextSize(22)
                                    .build()
                                    .show();
                        }
                    })
                    .build()
                    .show();

            SharedPrefManager.getInstance(this).seeFirstCART();
        }
    }

    /**
     * Resets all three totals, reads the delivery cost, then rebuilds reservedItems from prefs; it
     * is called on create, after a result code 5, and when the last row is deleted.
     */
    private void getReservedItems() {

        cost = 0;
        totalprice = 0;
        totalprice2 = 0;

        // The cost is parsed only when the stored string is non-null, non-empty and not "0"; every
        // other case leaves it 0, and a non-numeric string throws NumberFormatException.
        if(SharedPrefManager.getInstance(this).getDelivaryCost() != null) {
            if(!SharedPrefManager.getInstance(this).getDelivaryCost().equals("")) {
                if(!SharedPrefManager.getInstance(this).getDelivaryCost().equals("0")) {
                    cost = Integer.parseInt(SharedPrefManager.getInstance(this).getDelivaryCost());
                }
                else {
                    cost = 0;
                }
            }
            else {
                cost = 0;
            }
        }
        else {
            cost = 0;
        }
        reservedItems.clear();
        // The ids list drives the loop, so each of the other six lists must hold at least as many
        // entries or get(i) throws; an empty ids list takes the empty-cart branch.
        if(!sharedPrefManager.getListString("items_ids_array").isEmpty()) {

            for (int i = 0; i < sharedPrefManager.getListString("items_ids_array").size(); i++) {

                reservedItems.add(new ItemModel(sharedPrefManager.getListString("items_ids_array")
                .get(i), sharedPrefManager.getListString("items_names_array").get(i),
                        sharedPrefManager.getListString("items_images_array").get(i),
                        sharedPrefManager.getListString("items_prices_array").get(i),
                        sharedPrefManager.getListString("items_notes_array").get(i),
                        sharedPrefManager.getListString("items_preferences_array").get(i),
                        sharedPrefManager.getListString("items_count_array").get(i)));

                // Adds price × count for each row; for example a price of "500" and a count of "3"
                // adds 1500.
                totalprice += (Integer.parseInt(sharedPrefManager.getListString("items_prices_array").get(i))) * (Integer.parseInt(sharedPrefManager.getListString("items_count_array").get(i)));

            }
            priceee.setVisibility(View.VISIBLE);
            priceee2.setVisibility(View.VISIBLE);
            // For state "1" the bonus is a percentage taken with integer division, then rounded up
            // by 50s: a total of 1230 with a bonus of 10 gives 1230 − 123 = 1107, which the loop
            // raises to 1150.
            if(sharedPrefManager.getUserState().equals("1")) {
                priceee3.setVisibility(View.VISIBLE);
                int bonus = Integer.parseInt(sharedPrefManager.getUserBonus());
                totalprice2 = totalprice - ((bonus * totalprice) / 100);
                // round the discounted price up to a multiple of 50
                while (totalprice2 % 50 != 0) {
                    totalprice2++;
                }
                showprice3.setText(totalprice2 + " ل.س");
                showprice.setText((totalprice2 + cost) + " ل.س");
            }
            else {
                priceee3.setVisibility(View.GONE);
                showprice.setText((totalprice + cost) + " ل.س");
            }

            // The delivery row text is set only when the stored cost is non-empty: "0" shows the
            // free label, while null or empty leaves the text unchanged.
            if(SharedPrefManager.getInstance(this).getDelivaryCost() != null) {
                if(!SharedPrefManager.getInstance(this).getDelivaryCost().equals("")) {
                    if(!SharedPrefManager.getInstance(this).getDelivaryCost().equals("0")) {
                        showprice2.setText(SharedPrefManager.getInstance(this).getDelivaryCost() + " ل.س");
                    }
                    else {
                        showprice2.setText("مجاناً");
                    }
                }
            }

            setRecyclerView();
        }
        else {

            // With no items, every price row and the shimmer are hidden and the empty-cart image
            // is shown; the recycler and its adapter are left as they were.
            priceee.setVisibility(View.GONE);
            priceee2.setVisibility(View.GONE);
            priceee3.setVisibility(View.GONE);
            shimmerRecyclerView.setVisibility(View.GONE);
            emptycart.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Shows the recycler, hides the shimmer, applies any pending collapse toggle, and attaches a
     * new adapter whose callbacks share this activity's totals; collapsed_id must be below the
     * list size here or get throws.
     */
    private void setRecyclerView() {

        mRecyclerView.setVisibility(View.VISIBLE);
        shimmerRecyclerView.setVisibility(View.GONE);
        // The toggle runs before the adapter is built, so the new adapter draws that row with its
        // flag already flipped.
        if(collapsed_id != -1) {
            reservedItems.get(collapsed_id).setCollapsed(!reservedItems.get(collapsed_id).isCollapsed());
        }
        mAdapter = new CartItemsAdapter(reservedItems, this, new CartItemsAdapter.MyClickListener() {
            @Override
            public void onEdit(int position, ImageView imageView) {

                // Only the first tap within 2 seconds launches ItemDetails; later taps are ignored
                // until the timer below clears the flag.
                if(isClicked == false) {
                    isClicked = true;
                    collapsed_id = position;
                    Intent intent = new Intent(CartActivity.this, ItemDetails.class);
                    intent.putExtra("itemName", reservedItems.get(position).getName());
                    intent.putExtra("itemId", reservedItems.get(position).getItem_id());
                    intent.putExtra("itemImage", reservedItems.get(position).getImage());
                    intent.putExtra("itemPrice", reservedItems.get(position).getPrice());

                    // The image's transition name is sent as an extra and paired with the image
                    // view; the send button is paired under "object_name"; both are used for the
                    // shared-element animation into ItemDetails.
                    intent.putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", ViewCompat.getTransitionName(imageView));

                    Pair<View, String> pair = Pair.create((View) imageView, ViewCompat.getTransitionName(imageView));
                    Pair<View, String> pair2 = Pair.create((View) findViewById(R.id.fabsendcart), "object_name");
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(CartActivity.this,
                            pair, pair2);
                    // Request code 1 is the second code onActivityResult accepts for a reload.
                    startActivityForResult(intent, 1, options.toBundle());

                    // The tick callback is empty; only onFinish matters, re-enabling edits 2000 ms
                    // after the launch.
                    new CountDownTimer(2000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            isClicked = false;
                        }
                    }.start();
                }
            }

            @Override
            public void onDelete(int position) {
                deleteitem(position);
            }

            @Override
            public void onView(int position) {
                // Flips the row's expanded state in memory only and redraws every row; nothing is
                // written to prefs.
                reservedItems.get(position).setCollapsed(!reservedItems.get(position).isCollapsed());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onIncrease(int position) {

                // The count is capped at 100. The new value is written to the prefs count list,
                // then to the model, and the total grows by one unit price read from the prefs
                // price list at this position: a count going from 3 to 4 at price 500 adds 500.
                int count = Integer.parseInt(reservedItems.get(position).getCount());
                if(count < 100) {
                    count++;
                    getThenSetArary("items_count_array", count + "", position);
                    reservedItems.get(position).setCount(count + "");
                    mAdapter.notifyDataSetChanged();
                    totalprice += Integer.parseInt((SharedPrefManager.getInstance(CartActivity.this).getListString("items_prices_array")).get(position));
                    // Recomputes the discount with the same percentage-and-round-up-to-50 rule
                    // that getReservedItems uses, so the shown totals stay in step without a
                    // reload.
                    if (sharedPrefManager.getUserState().equals("1")) {
                        priceee3.setVisibility(View.VISIBLE);
                        int bonus = Integer.parseInt(sharedPrefManager.getUserBonus());
                        totalprice2 = totalprice - ((bonus * totalprice) / 100);
                        while (totalprice2 % 50 != 0) {
                            totalprice2++;
                        }
                        showprice3.setText(totalprice2 + " ل.س");
                        showprice.setText((totalprice2 + cost) + " ل.س");
                    } else {
                        priceee3.setVisibility(View.GONE);
                        showprice.setText((totalprice + cost) + " ل.س");
                    }
                }

            }

            @Override
            public void onDecrease(int position) {

                int count = Integer.parseInt(reservedItems.get(position).getCount());
                // The count never drops below 1; removing an item goes through the delete dialog
                // instead. Each step down subtracts one unit price and then recomputes the
                // discounted total.
                if(count > 1) {
                    count--;
                    getThenSetArary("items_count_array", count + "", position);
                    reservedItems.get(position).setCount(count + "");
                    mAdapter.notifyDataSetChanged();
                    totalprice -= Integer.parseInt((SharedPrefManager.getInstance(CartActivity.this).getListString("items_prices_array")).get(position));
                    if (sharedPrefManager.getUserState().equals("1")) {
                        priceee3.setVisibility(View.VISIBLE);
                        int bonus = Integer.parseInt(sharedPrefManager.getUserBonus());
                        totalprice2 = totalprice - ((bonus * totalprice) / 100);
                        while (totalprice2 % 50 != 0) {
                            totalprice2++;
                        }
                        showprice3.setText(totalprice2 + " ل.س");
                        showprice.setText((totalprice2 + cost) + " ل.س");
                    } else {
                        priceee3.setVisibility(View.GONE);
                        showprice.setText((totalprice + cost) + " ل.س");
                    }
                }
            }
        });
        mAdapter.notifyDataSetChanged();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Finds the index of this row's item id in the prefs ids list and replaces that index in the
     * list stored under key; if the id is absent the list is written back unchanged, and with
     * duplicate ids only the first match is updated.
     */
    public void getThenSetArary(String key, String value, int position) {
        ArrayList<String> list = sharedPrefManager.getListString(key);
        if(sharedPrefManager.getListString("items_ids_array").indexOf(reservedItems.get(position).getItem_id()) != -1) {
            list.set(sharedPrefManager.getListString("items_ids_array").indexOf(reservedItems.get(position).getItem_id()), value);
        }
        sharedPrefManager.putListString(key, list);
    }

    private void deleteitem(int position) {

        showSettingsAlert(position);
    }

    /**
     * Removes from the list under key the entry at the index of this row's id in the prefs ids
     * list; the ids list must still hold the id, or nothing is removed.
     */
    public void getAraryThenDeleteItem(String key, int position) {
        ArrayList<String> list = sharedPrefManager.getListString(key);
        if(sharedPrefManager.getListString("items_ids_array").indexOf(reservedItems.get(position).getItem_id()) != -1) {
            list.remove(sharedPrefManager.getListString("items_ids_array").indexOf(reservedItems.get(position).getItem_id()));
        }
        sharedPrefManager.putListString(key, list);
    }

    /**
     * Confirmation dialog for removing the row at position; on confirm it adjusts the totals
     * first, then removes the row's entry from each prefs list, then removes the in-memory row.
     */
    public void showSettingsAlert(int position){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(CartActivity.this);

        // Setting Dialog Title
        alertDialog.setTitle("حذف عنصر");

        // Setting Dialog Message
        alertDialog.setMessage("هل تريد بالتأكيد حذف هذا العنصر من السلة؟");

        // On pressing delete button
        alertDialog.setPositiveButton("حذف", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {

                // Subtracts this row's price × count before any list is changed, because both
                // values are read from the prefs lists at position.
                totalprice -= Integer.parseInt((SharedPrefManager.getInstance(CartActivity.this).getListString("items_prices_array")).get(position)) * Integer.parseInt((SharedPrefManager.getInstance(CartActivity.this).getListString("items_count_array")).get(position));
                if (sharedPrefManager.getUserState().equals("1")) {
                    priceee3.setVisibility(View.VISIBLE);
                    int bonus = Integer.parseInt(sharedPrefManager.getUserBonus());
                    totalprice2 = totalprice - ((bonus * totalprice) / 100);
                    while (totalprice2 % 50 != 0) {
                        totalprice2++;
                    }
                    showprice3.setText(totalprice2 + " ل.س");
                    showprice.setText((totalprice2 + cost) + " ل.س");
                } else {
                    priceee3.setVisibility(View.GONE);
                    showprice.setText((totalprice + cost) + " ل.س");
                }

                // The six field lists are trimmed while the ids list is still intact, since
                // getAraryThenDeleteItem uses the ids list to find the index to remove.
                getAraryThenDeleteItem("items_names_array", position);
                getAraryThenDeleteItem("items_count_array", position);
                getAraryThenDeleteItem("items_prices_array", position);
                getAraryThenDeleteItem("items_notes_array", position);
                getAraryThenDeleteItem("items_preferences_array", position);
                getAraryThenDeleteItem("items_images_array", position);

                // The ids list is trimmed last; doing it earlier would break the index lookups
                // above.
                ArrayList<String> list = sharedPrefManager.getListString("items_ids_array");
                list.remove(sharedPrefManager.getListString("items_ids_array").indexOf(reservedItems.get(position).getItem_id()));
                sharedPrefManager.putListString("items_ids_array", list);

                // The in-memory row is removed only after every lookup of its item id has
                // finished.
                reservedItems.remove(position);
                mAdapter.notifyDataSetChanged();
                // Deleting the last row reloads from the now-empty prefs, which hides the price
                // rows and shows the empty-cart image.
                if(reservedItems.size() == 0) {
                    getReservedItems();
                }
            }
        });

        // on pressing cancel button
        alertDialog.setNegativeButton("إلغاء",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Dialog
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Button colours are set after show(), because AlertDialog creates its buttons only when
        // the dialog is shown and getButton returns null before that.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The zoom transition is applied after the activity starts finishing, so it runs as this
        // screen closes.
        Animatoo.animateZoom(this);
    }

    /**
     * On API 21 and above, sets or clears the translucent-status-bar flag on the given activity's
     * window; on older versions it does nothing. onCreate calls it with false, which clears the
     * flag.
     */
    public static void setTranslucent(Activity activity, boolean statusTransparent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            if (statusTransparent) {
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 5 from either Choice (request 5) or ItemDetails (request 1) reloads the cart
        // from prefs, with the shimmer shown meanwhile. collapsed_id is cleared after any result,
        // so its toggle is applied once during the reload and never to a later one.
        if((requestCode == 5 || requestCode == 1) && resultCode == 5) {
            mRecyclerView.setVisibility(View.GONE);
            shimmerRecyclerView.setVisibility(View.VISIBLE);
            // A reload also resets the totals and re-reads the delivery cost, so any prefs changes
            // made by ItemDetails or Choice show up here.
            getReservedItems();
        }
        collapsed_id = -1;
    }
}
