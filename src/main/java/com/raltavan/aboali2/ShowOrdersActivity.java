/*
 * Fetches the user's orders from the server and lists them. When there is nothing to list, it
 * shows one full-screen image with a toast instead. onCreate wires the views and calls getOrders,
 * and a non-empty result replaces the orders field and builds a new OrderAdapter whose callbacks
 * read that field by position. Cancelling an order goes through a confirmation dialog, a
 * state-update call and then getOrders again, so the list is rebuilt from the server rather than
 * edited in place.
 */
package com.raltavan.aboali2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.raltavan.aboali2.adapter.OrderAdapter;
import com.raltavan.aboali2.api.RetrofitClient;
import com.raltavan.aboali2.model.DefaultResponse;
import com.raltavan.aboali2.model.OrderModel;
import com.raltavan.aboali2.model.OrderResponse;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's orders for the stored location. The delete icon cancels an order (state "2") after a
 * confirmation, the details toggle expands a card, and a confirmed order opens TrackingOrder.
 */
public class ShowOrdersActivity extends AppCompatActivity {

    /**
     * nointernet is a single ImageView reused for both the empty-list picture and the error
     * picture.
     */
    private ImageView backbutton, nointernet;
    private RecyclerView mRecyclerView;
    private OrderAdapter mAdapter;
    /**
     * Starts empty and is replaced as a whole by each successful fetch. The adapter callbacks
     * index into whatever list is stored here at the moment of the click.
     */
    private List<OrderModel> orders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_orders);

        orders = new ArrayList<>();
        backbutton = findViewById(R.id.backbutton);
        nointernet = findViewById(R.id.nointernet);
        // Hidden until a fetch fails or returns nothing.
        nointernet.setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.recycler_view);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip a
        // relayout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getOrders();
    }

    /**
     * When offline, no request is made. Otherwise: no body, onFailure, a set err flag or a null
     * list each show the connection error with mode 1. An empty list shows the empty message with
     * mode 0, and a non-empty list is shown. Responses arrive on the main thread through
     * RetrofitClient's executor, so the views are updated directly.
     */
    private void getOrders() {
        if (InternetConnection.isAvailable(this)) {
            RetrofitClient.getInstance().getApi()
                    .GetOrders(SharedPrefManager.getInstance(this).getUserId(),
                            SharedPrefManager.getInstance(this).getUserLocation())
                    .enqueue(new Callback<OrderResponse>() {
                        @Override
                        public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                            if (response.body() != null) {
                                if (response.body().isErr() || response.body().getOrders() == null) {
                                    setMessageNoorders("خطأ في الاتصال", 1);
                                } else if (!response.body().getOrders().isEmpty()) {
                                    // The server's list becomes the one that the adapter and the
                                    // click handlers use.
                                    orders = response.body().getOrders();
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    setRecyclerView();
                                } else {
                                    setMessageNoorders("لا يوجد طلبيات", 0);
                                }
                            } else {
                                setMessageNoorders("خطأ في الاتصال", 1);
                            }
                        }

                        @Override
                        public void onFailure(Call<OrderResponse> call, Throwable t) {
                            setMessageNoorders("خطأ في الاتصال", 1);
                        }
                    });
        } else {
            setMessageNoorders("لا يوجد اتصال بالانترنت", 1);
        }
    }

    private void setRecyclerView() {
        // A new adapter is built for each fetch, so a refresh after a cancel starts from fresh
        // server objects with every card's collapsed flag back at false.
        mAdapter = new OrderAdapter(orders, new OrderAdapter.MyClickListener() {
            @Override
            public void onDelete(int position) {
                showSettingsAlert(position);
            }

            @Override
            public void onView(int position) {
                // collapsed is a transient flag that lives only in memory. notifyDataSetChanged
                // redraws every row, not just the one at position.
                orders.get(position).setCollapsed(!orders.get(position).isCollapsed());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTrackingOrder(int position) {
                // Both extras are the raw strings from the server, passed to TrackingOrder under
                // these keys.
                Intent intent = new Intent(ShowOrdersActivity.this, TrackingOrder.class);
                intent.putExtra("RemainingTime", orders.get(position).getRemaining_time());
                intent.putExtra("UpdatedAt", orders.get(position).getUpdated_at());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Mode 0 shows the empty-list image, any other mode the no-connection image.
     */
    private void setMessageNoorders(String msg, int mode) {
        Toast toast = Toasty.info(ShowOrdersActivity.this, msg, Toast.LENGTH_SHORT, true);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
        toast.show();
        if (mode == 0) {
            nointernet.setImageResource(R.drawable.nonotification);
        } else {
            nointernet.setImageResource(R.drawable.nointernet);
        }
        // Hiding the list here means a later successful fetch has to make it visible again, which
        // getOrders does.
        mRecyclerView.setVisibility(View.GONE);
        nointernet.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation before cancelling the order at position. The order is looked up when
     * "yes" is tapped, in the orders list current at that moment. On success the whole list is
     * reloaded; on failure only an error toast appears and the list stays as it is.
     */
    public void showSettingsAlert(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ShowOrdersActivity.this);
        alertDialog.setTitle("إلغاء طلبية");
        alertDialog.setMessage("هل تريد بالتأكيد إلغاء هذه الطلبية؟");

        alertDialog.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RetrofitClient.getInstance().getApi()
                        .UpdateOrderState(orders.get(position).getParent_id(), "2")
                        .enqueue(new Callback<DefaultResponse>() {
                            @Override
                            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                                if (response.body() != null && !response.body().isErr()) {
                                    // The list is reloaded rather than the row removed locally, so
                                    // it shows whatever state the server now reports.
                                    getOrders();
                                } else {
                                    Toast toast = Toasty.error(ShowOrdersActivity.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
                                    toast.show();
                                }
                            }

                            @Override
                            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                                Toast toast = Toasty.error(ShowOrdersActivity.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
                                toast.show();
                            }
                        });
            }
        });

        alertDialog.setNegativeButton("لا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses the dialog without sending anything.
                dialog.cancel();
            }
        });

        // AlertDialog creates its buttons in show(), so getButton would return null before it.
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onBackPressed() {
        // Closes the screen with the same zoom transition used elsewhere.
        super.onBackPressed();
        Animatoo.animateZoom(this);
    }
}
