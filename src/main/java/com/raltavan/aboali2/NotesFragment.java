/*
 * Shows the signed-in user's notifications in a list, with a shimmer placeholder while loading and
 * one image for both the empty and the error states. onCreateView wires the views and starts the
 * first fetch. getNotification requests the list for the stored user id through Retrofit. Each
 * outcome either installs a new NotificationAdapter or calls setMessageNonotification, which shows
 * the matching image and stops the pull-to-refresh spinner. The scroll flag is shared by the
 * scroll listener and the animation callbacks: together they hide the activity's bottom bar and
 * FAB on scroll down and bring them back on scroll up.
 */
package com.raltavan.aboali2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.raltavan.aboali2.adapter.NotificationAdapter;
import com.raltavan.aboali2.api.RetrofitClient;
import com.raltavan.aboali2.model.NotificationModel;
import com.raltavan.aboali2.model.NotificationResponse;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotesFragment extends Fragment {
    /**
     * 0 while the bottom bar and FAB are shown, 1 once the hide animation has ended. It changes
     * only inside animation end callbacks, so a scroll up during a hide that has not finished does
     * nothing, because the flag is still 0.
     */
    private int scroll=0;
    private BottomNavigationView bottomNavigationView;
    private FloatingActionButton fab;
    private RecyclerView mRecyclerView;
    private  ShimmerRecyclerView shimmerRecyclerView;
    private NotificationAdapter mAdapter;
    /**
     * Starts empty and is replaced by the server's list on each successful fetch.
     */
    private List<NotificationModel> notifications;
    /**
     * One image serves both the empty-list and the error states; setMessageNonotification picks
     * its drawable by mode.
     */
    private ImageView nointernet;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notes, container, false);
        notifications = new ArrayList<>();
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        shimmerRecyclerView = rootView.findViewById(R.id.shimmer_recycler_view);
        swipeRefreshLayout=rootView.findViewById(R.id.swipe_container);
        // The FAB and bottom bar come from the host activity's layout, so the host must contain
        // both ids. A missing one gives null, and the visibility check below then throws.
        fab=getActivity().findViewById(R.id.floatingActionButton);
        bottomNavigationView = getActivity().findViewById(R.id.navigation);
        nointernet=rootView.findViewById(R.id.nointernet);
        nointernet.setVisibility(View.GONE);
        // If an earlier scroll left the bar hidden, it is faded back in and the flag reset to 0.
        // The page therefore starts with the bar and FAB shown.
        if (bottomNavigationView.getVisibility() == View.GONE) {
            bottomNavigationView.setVisibility(View.VISIBLE);
            bottomNavigationView.setAlpha(0f);
            bottomNavigationView
                    .animate()
                    .alpha(1f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            scroll = 0;
                            fab.show();
                        }
                    });
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is the vertical change since the last event: positive when the list moves
                // toward later items, negative toward earlier ones. Zero matches neither branch
                // and is ignored.
                if (dy > 0) {

                    /// scroll down
                    if (scroll==0){
                        bottomNavigationView
                                .animate()
                                .alpha(0f)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        bottomNavigationView.setVisibility(View.GONE);
                                        fab.hide();
                                        scroll = 1;
                                    }
                                });
                    }
                } else if (dy < 0) {
                    ///scroll up
                    if (scroll==1){
                        // The view must be made visible and set to alpha 0 before fading;
                        // otherwise a GONE view would animate unseen or appear at once at full
                        // opacity.
                        bottomNavigationView.setVisibility(View.VISIBLE);
                        bottomNavigationView.setAlpha(0f);
                        bottomNavigationView
                                .animate()
                                .alpha(1f)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        scroll = 0;
                                        fab.show();
                                    }
                                });
                    }

                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh hides the list and fades the shimmer placeholder in, while the
                // previous state image fades out.
                mRecyclerView.setVisibility(View.GONE);
                shimmerRecyclerView.setVisibility(View.VISIBLE);
                shimmerRecyclerView.setAlpha(0f);
                shimmerRecyclerView
                        .animate()
                        .alpha(1f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                            }
                        });
                // The new fetch starts from this fade's end callback, so the request waits until
                // the image has faded and been set to GONE.
                nointernet
                        .animate()
                        .alpha(0f)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                nointernet.setVisibility(View.GONE);
                                getNotification();
                            }
                        });
            }
        });
        // Set before the first fetch, so the adapter installed on success already has a layout
        // manager.
        mRecyclerView.setLayoutManager(mLayoutManager);
        getNotification();
        return rootView;
    }
    /**
     * Fetches asynchronously. Every path ends either with a new adapter and a stopped spinner, or
     * in setMessageNonotification. Without connectivity it makes no request and shows the
     * no-connection state at once.
     */
    private void getNotification() {

        if(InternetConnection.isAvailable(getContext())) {
            Call<NotificationResponse> notificationCall = RetrofitClient
                    .getInstance()
                    .getApi()
                    .GetNotifications(SharedPrefManager.getInstance(getContext()).getUserId());
            notificationCall.enqueue(new Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    // A null body (Retrofit returns null for non-2xx responses), an error flag and
                    // a null list all show the connection image (mode 1).
                    if (response.body()!=null){

                        if (response.body().isErr() || response.body().getNotifications()==null){
                            setMessageNonotification("خطأ في الاتصال",1);
                        }else {

                            // An empty list is the only case that uses mode 0, the
                            // no-notifications image.
                            if (!response.body().getNotifications().isEmpty()) {
                                notifications = response.body().getNotifications();

                                // The list is made visible before the shimmer fades out, so the
                                // two overlap during the crossfade.
                                mRecyclerView.setVisibility(View.VISIBLE);
                                shimmerRecyclerView.animate()
                                        .alpha(0f)
                                        .setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                // The second fade goes from 0 to 0. Its only job is
                                                // to set the shimmer to GONE when it ends, after the
                                                // first fade has left it transparent.
                                                shimmerRecyclerView.animate()
                                                        .alpha(0f)
                                                        .setListener(new AnimatorListenerAdapter() {
                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {
                                                                super.onAnimationEnd(animation);
                                                                shimmerRecyclerView.setVisibility(View.GONE);
                                                            }
                                                        });
                                            }
                                        });
                                // Stops the pull-to-refresh spinner. It also runs on the first
                                // load, when no refresh is in progress.
                                swipeRefreshLayout.setRefreshing(false);
                                // A new adapter is built on each success rather than updating the
                                // old one, so the list always shows the full latest server list.
                                mAdapter = new NotificationAdapter(notifications);
                                mAdapter.notifyDataSetChanged();
                                mRecyclerView.setAdapter(mAdapter);
                            } else {

                                setMessageNonotification("لا يوجد إشعارات قديمة", 0);
                            }
                        }
                    }else {
                        setMessageNonotification("خطأ في الاتصال",1);
                    }
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                        // show the error and retry after three seconds, while this page is shown
                        setMessageNonotification("حصل خطأ تتم إعادة المحاولة", 1);
                        // 3000 ms in total, ticking every 1000 ms. onTick is empty, so only
                        // onFinish does anything.
                        new CountDownTimer(3000, 1000) {
                            public void onTick(long millisUntilFinished) {
                            }

                            public void onFinish() {
                                // isAdded ends the retry once the fragment has left its activity,
                                // where getContext would be null. While the fragment stays added,
                                // failures keep retrying every three seconds with no limit.
                                if (isAdded()) getNotification();
                            }
                        }.start();
                }
            });

        }else{
           setMessageNonotification("لا يوجد اتصال بالانترنت", 1);
        }
    }

    /**
     * Mode 0 selects the empty-list image, and any other value the connection image. It also hides
     * the shimmer and stops the spinner, so the page leaves its loading look whatever the cause.
     */
    private void setMessageNonotification(String msg,int mode) {
        // Network callbacks can arrive after the fragment is detached. With no context, the toast
        // and every view change are skipped, including stopping the spinner.
        if (getContext()!=null) {
            Toast toast = Toasty.info(getContext(), msg, Toast.LENGTH_SHORT, true);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 50);
            toast.show();
            if (mode==0) {
                nointernet.setImageResource(R.drawable.nonotification);
            }else{
                nointernet.setImageResource(R.drawable.nointernet);
            }
            // The image is shown at alpha 0 and faded to 1, the reverse of the fade-out that runs
            // before a refresh.
            nointernet.setVisibility(View.VISIBLE);
            nointernet.setAlpha(0f);
            shimmerRecyclerView
                    .animate()
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            shimmerRecyclerView.setVisibility(View.GONE);
                        }
                    });
            nointernet
                    .animate()
                    .alpha(1f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                        }
                    });
            swipeRefreshLayout.setRefreshing(false);

        }
    }

}
