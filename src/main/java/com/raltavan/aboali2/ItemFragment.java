/*
 * Lists the items of one category and lets the user switch category, search by name and open an
 * item's details. It uses views owned by the host activity (back button, search view, toolbar
 * title, bottom navigation) and keeps its own list, shimmer placeholder, refresh layout and
 * horizontal category bar. Loading goes through getItems, which fetches by the current category_id
 * and then either fills the list or calls setMessageItems. A pull-to-refresh or a category tap
 * resets the views and reaches getItems only after the error image has faded out. Search rebuilds
 * the adapter on each query change, and onItemClick reads a tapped position from the list that
 * adapter was built on.
 */
package com.raltavan.aboali2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.raltavan.aboali2.adapter.ItemsAdapter;
import com.raltavan.aboali2.adapter.ListAdapter;
import com.raltavan.aboali2.api.RetrofitClient;
import com.raltavan.aboali2.model.IOnBackPressed;
import com.raltavan.aboali2.model.ItemModel;
import com.raltavan.aboali2.model.ItemsResponse;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;

/**
 * As IOnBackPressed it handles the back key and the toolbar back image the same way: it replaces
 * itself with CategFragment and always returns true.
 */
public class ItemFragment extends Fragment implements IOnBackPressed {

    /**
     * Owned by the activity, so hiding it here also affects the screens that follow until
     * something makes it visible again.
     */
    private BottomNavigationView bottomNavigationView;
    /**
     * Bottom bar state for the scroll listener, as in CategFragment: 0 while the bar is shown, 1
     * once a hide has finished.
     */
    private int scroll = 0;
    /**
     * Belongs to the activity's toolbar. Each new view of this fragment sets its listeners again
     * and replaces the earlier ones.
     */
    private SearchView searchView;
    /**
     * Starts empty so the search listeners see no items until the first successful response.
     */
    private List<ItemModel> items;
    /**
     * Holds the latest search matches. Positions from a filtered adapter index this list.
     */
    private List<ItemModel> items2;
    /**
     * The category shown now: the "category_id" argument, then the one picked in categories_list.
     */
    private String category_id;

    /**
     * Gets a new adapter on every load and every query change; its adapter is never updated in
     * place.
     */
    private AnimatedRecyclerView mRecyclerView;
    private ItemsAdapter mAdapter;
    private RecyclerView categoriesList;
    /**
     * Takes the list's place for every failure message. The refresh listener fades it out before a
     * reload.
     */
    private ImageView nointernet;
    private ImageView back;
    private TextView toolbar_title;

    /**
     * Visible while a request is pending. The success path and setMessageItems both fade it out
     * and set it to GONE.
     */
    private ShimmerRecyclerView shimmerRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Wires up the views in order: list and back button, borrowed activity views, bar restore and
     * scroll hiding, refresh, category bar, first load, then search. getItems is called before the
     * search listeners exist, but its reply always arrives later, on the main thread.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item, container, false);

        items = new ArrayList<>();
        // getArguments() must be non-null and contain "category_id", because the first getItems
        // call below sends it directly.
        category_id = getArguments().getString("category_id");
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The activity's back button is shown here and leaves like the back key.
        back = getActivity().findViewById(R.id.backbutton);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchView = getActivity().findViewById(R.id.searchview);
        shimmerRecyclerView = view.findViewById(R.id.shimmer_recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        bottomNavigationView = getActivity().findViewById(R.id.navigation);
        toolbar_title = getActivity().findViewById(R.id.toolbar_title);
        nointernet = view.findViewById(R.id.nointernet);
        nointernet.setVisibility(View.GONE);

        // If an earlier scroll left the bar GONE, it is faded back in from transparent. scroll is
        // reset to 0 when the fade ends, so the listener below starts from the shown state.
        if(bottomNavigationView.getVisibility()==View.GONE){
            bottomNavigationView.setVisibility(View.VISIBLE);
            bottomNavigationView.setAlpha(0.0f);
            bottomNavigationView.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    scroll=0;
                }
            });
        }
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy > 0 means the content moves toward later rows. scroll becomes 1 only when the
                // fade-out ends, so while it runs scroll is still 0 and each further downward
                // event starts the same fade again.
                if(dy>0){
                    if(scroll==0) {
                        bottomNavigationView.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                bottomNavigationView.setVisibility(View.GONE);
                                scroll = 1;
                            }
                        });
                    }
                }
                else if(dy<0){
                    // The bar is shown only from state 1, after a hide has finished. Alpha is set
                    // to 0 first so the fade-in starts from transparent.
                    if(scroll==1){
                        bottomNavigationView.setVisibility(View.VISIBLE);
                        bottomNavigationView.setAlpha(0.0f);
                        bottomNavigationView.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                scroll=0;
                            }
                        });
                    }
                }
            }
        });
        // Kept in a variable because a category switch reloads the same way as a pull.
        final SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Hides the list and fades the shimmer in from transparent. getItems runs in the
                // end listener of the nointernet fade-out, so the request starts only after the
                // error image is gone.
                mRecyclerView.setVisibility(View.GONE);
                shimmerRecyclerView.setVisibility(View.VISIBLE);
                shimmerRecyclerView.setAlpha(0.0f);
                shimmerRecyclerView.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });

                nointernet.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        nointernet.setVisibility(View.GONE);
                        getItems();
                    }
                });
            }
        };
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        // The categories saved by CategFragment.saveShared, as two parallel lists.
        final List<String> ids = SharedPrefManager.getInstance(getContext()).getListString("categories_ids");
        final List<String> names = SharedPrefManager.getInstance(getContext()).getListString("categories_names");
        categoriesList = view.findViewById(R.id.categories_list);
        categoriesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        categoriesList.setAdapter(new ListAdapter(names, new ListAdapter.MyClickListener() {
            @Override
            public void onViewClick(int position) {
                // The new id is stored before the reload, so getItems fetches the tapped category.
                // The title and search hint change at once, while the items arrive with the
                // response.
                category_id = ids.get(position);
                toolbar_title.setText(names.get(position));
                searchView.setQueryHint("البحث في عناصر "+names.get(position));
                refreshListener.onRefresh();
            }
        }));

        // This first load uses the category from the arguments.
        getItems();

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title is hidden while the search field is open so that the two do not share
                // the toolbar.
                toolbar_title.setVisibility(View.GONE);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                toolbar_title.setVisibility(View.VISIBLE);
                // Returning false lets SearchView carry out its default close behaviour after the
                // title is shown again.
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String option) {
                // Submitting runs the same filtering as typing and is skipped while nothing has
                // loaded.
                if(!items.isEmpty())
                onQueryTextChange(option);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String option) {
                // Nothing is filtered before the first successful load, because items starts
                // empty.
                if(!items.isEmpty()){
                    items2 = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        // String.contains is case-sensitive, so "ch" matches "chicken" but not
                        // "Chicken". An empty query matches every item.
                        if (items.get(i).getName().contains(option)) {
                            items2.add(items.get(i));
                        }
                    }
                    // An empty query shows the full list again with type 0.
                    if (!option.isEmpty()) {
                        // Type 1 makes a tap read from items2. In a filtered list of two matches,
                        // position 0 is the first match, not the first item overall.
                        mAdapter = new ItemsAdapter(getContext(), items2, new ItemsAdapter.MyClickListener() {
                            @Override
                            public void onViewClick(int position, RoundRectView roundRectView) {
                                onItemClick(position, 1, roundRectView);
                            }
                        });
                    } else {
                        mAdapter = new ItemsAdapter(getContext(), items, new ItemsAdapter.MyClickListener() {
                            @Override
                            public void onViewClick(int position, RoundRectView roundRectView) {
                                onItemClick(position, 0, roundRectView);
                            }
                        });
                    }
                    // Swapping the adapter resets the list to the filtered or full data at once,
                    // with no diffing.
                    mRecyclerView.setAdapter(mAdapter);
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Fetches the current category's items asynchronously and reads category_id when it is called,
     * so the latest pick is used. A null body, an error flag or a missing list all go to
     * setMessageItems. A good reply is applied only while the fragment still has a context, so a
     * reply that arrives after detach is dropped.
     */
    private void getItems() {
        if (InternetConnection.isAvailable(getContext())) {
            Call<ItemsResponse> call = RetrofitClient
                    .getInstance().getApi()
                    .GetCategoryItems(category_id);
            call.enqueue(new Callback<ItemsResponse>() {
                             @Override
                             public void onResponse(Call<ItemsResponse> call, Response<ItemsResponse> response) {
                                 if (response.body() == null || response.body().isErr() || response.body().getItems() == null) {
                                     setMessageItems("خطأ في الاتصال");
                                 } else if (getContext() != null) {
                                     // items is replaced by the new list. The adapter below is
                                     // built unfiltered with type 0 clicks, whatever text is in
                                     // the search field.
                                     items = response.body().getItems();
                                     mRecyclerView.setVisibility(View.VISIBLE);
                                     shimmerRecyclerView.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                                         @Override
                                         public void onAnimationEnd(Animator animation) {
                                             super.onAnimationEnd(animation);
                                             shimmerRecyclerView.setVisibility(View.GONE);
                                         }
                                     });
                                     // Stops the pull indicator on success; setMessageItems stops
                                     // it on the error paths.
                                     swipeRefreshLayout.setRefreshing(false);

                                     mAdapter = new ItemsAdapter(getContext(), items, new ItemsAdapter.MyClickListener() {
                                         @Override
                                         public void onViewClick(int position, RoundRectView roundRectView) {
                                             onItemClick(position, 0, roundRectView);
                                         }
                                     });
                                     mRecyclerView.setAdapter(mAdapter);
                                     // The category guide can appear only after a successful load.
                                     // seeFirstITEMFRA is called right after show(), not when the
                                     // guide is dismissed.
                                     if(SharedPrefManager.getInstance(getContext()).checkITEMFRA()){
                                         GuideView guideView = new GuideView.Builder(getContext())
                                                 .setTitle("التصنيفات")
                                                 .setContentText("يمكنك التنقل بين التصنيفات بسهولة")
                                                 .setDismissType(DismissType.anywhere)
                                                 .setTargetView(categoriesList)
                                                 .setContentTextSize(18)
                                                 .setTitleTextSize(22)
                                                 .build();
                                         guideView.show();
                                         SharedPrefManager.getInstance(getContext()).seeFirstITEMFRA();
                                     }
                                 }
                             }

                             @Override
                             public void onFailure(Call<ItemsResponse> call, Throwable t) {
                                 // A transport failure, such as a timeout, ends in the same error
                                 // display as a bad response, with its own message.
                                 setMessageItems("حصل خطأ تتم إعادة المحاولة");
                             }
                         }
            );
        } else {
            // The offline case is found before any request is built, so nothing is queued.
            setMessageItems("لا يوجد اتصال بالانترنت");
        }
    }

    /**
     * Type 0 takes the position from items and type 1 from items2. The card is the shared element
     * under its transition name.
     */
    private void onItemClick(int position, int type, RoundRectView roundRectView) {
        ItemModel item = type == 0 ? items.get(position) : items2.get(position);
        Intent intent = new Intent(getActivity(), ItemDetails.class);
        intent.putExtra("itemId", item.getItem_id());
        intent.putExtra("itemName", item.getName());
        intent.putExtra("itemPrice", item.getPrice());
        intent.putExtra("itemImage", item.getImage());
        // The same transition name is passed as an extra and used to build the scene transition,
        // which pairs the tapped card with the opened screen.
        String transitionName = ViewCompat.getTransitionName(roundRectView);
        intent.putExtra("EXTRA_ANIMAL_IMAGE_TRANSITION_NAME", transitionName);
        startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), roundRectView, transitionName).toBundle());
    }

    @Override
    public boolean onBackPressed() {
        // A new CategFragment replaces this one in fragment_container. The static title is reset
        // so the toolbar and MainActivity hold the same text.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new CategFragment()).commit();
        MainActivity.tBarTitle = "التصنيفات";
        toolbar_title.setText(MainActivity.tBarTitle);
        return true;
    }

    /**
     * Does nothing once the fragment has no context, since the toast needs one and the views may
     * be gone. Otherwise it swaps the shimmer for the error image and stops refreshing.
     */
    private void setMessageItems(String Message) {
        if (getContext() != null) {
            Toast toast = Toasty.error(getContext(), Message, Toast.LENGTH_SHORT, true);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
            nointernet.setVisibility(View.VISIBLE);
            // Alpha is set to 0 after the image is made visible, so it fades in from transparent.
            // The refresh listener later fades it back out.
            nointernet.setAlpha(0.0f);
            shimmerRecyclerView.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    shimmerRecyclerView.setVisibility(View.GONE);
                }
            });
            nointernet.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
