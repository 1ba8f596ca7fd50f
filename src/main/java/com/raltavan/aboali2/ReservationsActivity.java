/*
 * Loads the reservations for the stored user id and lists them. Failures and an empty list hide
 * the list and show an image and a toast instead. Cancelling asks for confirmation, sends the
 * reservation's id with state "4", and on success reloads the whole list through getReservations
 * instead of removing the row locally. Back uses onBackPressed with a zoom exit animation.
 */
package com.raltavan.aboali2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.raltavan.aboali2.adapter.ReservationsAdapter;
import com.raltavan.aboali2.api.RetrofitClient;
import com.raltavan.aboali2.model.DefaultResponse;
import com.raltavan.aboali2.model.ReservationModel;
import com.raltavan.aboali2.model.ReservationResponse;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's table reservations. The delete icon cancels a reservation (state "4") after a
 * confirmation.
 */
public class ReservationsActivity extends AppCompatActivity {

    private ImageView backbutton, nointernet;
    private RecyclerView mRecyclerView;
    private ReservationsAdapter mAdapter;
    /**
     * Replaced by each successful non-empty reply. Delete positions from the adapter index into
     * it, so it must be the list the adapter was built with.
     */
    private List<ReservationModel> reservations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservations);

        // Starts empty so the field is not null before the first reply.
        reservations = new ArrayList<>();
        backbutton = findViewById(R.id.backbutton);
        nointernet = findViewById(R.id.nointernet);
        nointernet.setVisibility(View.GONE);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The first load runs as soon as the views are set up.
        getReservations();
    }

    /**
     * There are five outcomes: offline, null body, error flag or null list, non-empty list, and
     * empty list. Only the empty list uses mode 0, so a body with an empty reservation list shows
     * the empty image, while every other failure shows the connection image.
     */
    private void getReservations() {
        if (InternetConnection.isAvailable(this)) {
            RetrofitClient.getInstance().getApi()
                    .GetReservations(SharedPrefManager.getInstance(this).getUserId())
                    .enqueue(new Callback<ReservationResponse>() {
                        @Override
                        public void onResponse(Call<ReservationResponse> call, Response<ReservationResponse> response) {
                            if (response.body() != null) {
                                if (response.body().isError() || response.body().getReservation() == null) {
                                    setMessageNoreservations("خطأ في الاتصال", 1);
                                } else if (!response.body().getReservation().isEmpty()) {
                                    reservations = response.body().getReservation();
                                    // The list is made visible again because an earlier failure or
                                    // empty result may have hidden it.
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    // A new adapter is built on every load. Its delete callback
                                    // passes the row position on to the confirmation dialog.
                                    mAdapter = new ReservationsAdapter(reservations, new ReservationsAdapter.MyClickListener() {
                                        @Override
                                        public void onDelete(int position) {
                                            showSettingsAlert(position);
                                        }
                                    });
                                    mRecyclerView.setAdapter(mAdapter);
                                } else {
                                    setMessageNoreservations("لا يوجد حجوزات", 0);
                                }
                            } else {
                                setMessageNoreservations("خطأ في الاتصال", 1);
                            }
                        }

                        @Override
                        public void onFailure(Call<ReservationResponse> call, Throwable t) {
                            setMessageNoreservations("خطأ في الاتصال", 1);
                        }
                    });
        } else {
            // Offline is found before any call is made, so nothing is queued.
            setMessageNoreservations("لا يوجد اتصال بالانترنت", 1);
        }
    }

    /**
     * Mode 0 shows the empty-list image, any other mode the no-connection image.
     */
    private void setMessageNoreservations(String msg, int mode) {
        // Every case, errors included, uses the info style of toast.
        Toast toast = Toasty.info(ReservationsActivity.this, msg, Toast.LENGTH_SHORT, true);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
        toast.show();
        if (mode == 0) {
            nointernet.setImageResource(R.drawable.nonotification);
        } else {
            nointernet.setImageResource(R.drawable.nointernet);
        }
        // The list is hidden so the image takes its place.
        mRecyclerView.setVisibility(View.GONE);
        nointernet.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a yes/no dialog for the reservation at the given position. Only "yes" sends the state
     * update; "no" just cancels the dialog.
     */
    public void showSettingsAlert(final int position) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ReservationsActivity.this);
        alertDialog.setTitle("إلغاء حجز");
        alertDialog.setMessage("هل تريد بالتأكيد إلغاء هذا الحجز؟");

        alertDialog.setPositiveButton("نعم", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The reservation's id is read from reservations when "yes" is pressed. The server
                // is asked to set state "4"; the row is not deleted here.
                RetrofitClient.getInstance().getApi()
                        .UpdateReservationState(reservations.get(position).getReservation_id(), "4")
                        .enqueue(new Callback<DefaultResponse>() {
                            @Override
                            public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response) {
                                // Success needs a body whose err flag is false. A null body is
                                // treated like a transport error.
                                if (response.body() != null && !response.body().isErr()) {
                                    // A full reload shows whatever the server now returns, instead
                                    // of editing the adapter's rows.
                                    getReservations();
                                } else {
                                    Toast toast = Toasty.error(ReservationsActivity.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
                                    toast.show();
                                }
                            }

                            @Override
                            public void onFailure(Call<DefaultResponse> call, Throwable t) {
                                Toast toast = Toasty.error(ReservationsActivity.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
                                toast.show();
                            }
                        });
            }
        });

        alertDialog.setNegativeButton("لا", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // AlertDialog creates its buttons in show(), so getButton would return null before it.
        final AlertDialog dialog = alertDialog.create();
        dialog.show();
        // Both buttons are recoloured to colorPrimary, which works only once show() has created
        // them.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first, so the zoom animation takes the place of the default
        // exit transition.
        super.onBackPressed();
        Animatoo.animateZoom(this);
    }
}
