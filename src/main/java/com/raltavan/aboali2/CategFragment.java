/*
 * Shows the categories the server returns for the user's saved location. A shimmer placeholder
 * shows while loading; a failed load shows an error image and a toast, and pull-to-refresh tries
 * again. onCreateView picks up views owned by the host activity (search box, bottom navigation,
 * floating button, toolbar title, back button) and calls getCategories. Its callback fills
 * categories, saves ids and names to shared preferences and builds the adapter. Search filters
 * into categories2 and swaps the adapter. onItemClick reads whichever list the shown adapter uses,
 * picked by a type flag, then replaces the container with an ItemFragment. The scroll field is
 * shared by the scroll listener and the animation callbacks.
 */
package com.raltavan.aboali2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.raltavan.aboali2.adapter.CategoriesAdapter;
import com.raltavan.aboali2.api.RetrofitClient;
import com.raltavan.aboali2.model.CategoryModel;
import com.raltavan.aboali2.model.CategoryResponse;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mlsdev.animatedrv.AnimatedRecyclerView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;
import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

public class CategFragment extends Fragment {

    private BottomNavigationView bottomNavigationView;
    /**
     * 0 while the bottom navigation is shown and 1 once its hide animation has ended. It changes
     * only in animation end callbacks, so scroll events that arrive during a fade still see the
     * old value.
     */
    private int scroll = 0;
    private SearchView searchView;
    /**
     * Full list from the last successful fetch; the search listener reads it and skips filtering
     * while it is empty.
     */
    private List<CategoryModel> categories;
    /**
     * Filtered subset rebuilt on each query change. Positions reported by the filtered adapter
     * index into this list, which is why onItemClick takes type 1 for it.
     */
    private List<CategoryModel> categories2;


    private AnimatedRecyclerView mRecyclerView;
    private CategoriesAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private FloatingActionButton fab;
    /**
     * Error image from this fragment's layout; it is shown by setMessageCategories and hidden
     * again when a refresh starts.
     */
    private ImageView nointernet;
    private ImageView back;
    private TextView toolbar_title;

    private ShimmerRecyclerView shimmerRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categ, container, false);

        // Starts empty rather than null so the isEmpty checks in the search listener work before
        // the first response arrives.
        categories = new ArrayList<>();
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // The back button belongs to the activity; it is hidden while this list is showing.
        back = getActivity().findViewById(R.id.backbutton);
        back.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity());

        searchView=getActivity().findViewById(R.id.searchview);
        searchView.setQueryHint("البحث في التصنيفات");
        shimmerRecyclerView = view.findViewById(R.id.shimmer_recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_container);
        fab=getActivity().findViewById(R.id.floatingActionButton);
        bottomNavigationView = getActivity().findViewById(R.id.navigation);
        toolbar_title = getActivity().findViewById(R.id.toolbar_title);
        nointernet = view.findViewById(R.id.nointernet);
        nointernet.setVisibility(View.GONE);

        // If an earlier screen left the bottom navigation hidden, it fades back in from alpha 0.
        // Scroll resets to 0 when the fade ends so the flag matches the view again.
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
                // Scrolling down hides the bar only when scroll is 0, and scrolling up shows it
                // only when scroll is 1; dy of 0 does nothing. For example, dy=12 with scroll 0
                // starts the fade out, and scroll becomes 1 only when that fade finishes.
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
                    if(scroll==1){

                        // The view is made VISIBLE and set to alpha 0 before animating; otherwise
                        // a GONE view would stay unseen or pop in at full opacity.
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
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh hides the list and fades the shimmer placeholder in from alpha 0 while
                // the new data loads.
                mRecyclerView.setVisibility(View.GONE);
                shimmerRecyclerView.setVisibility(View.VISIBLE);
                shimmerRecyclerView.setAlpha(0.0f);
                shimmerRecyclerView.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });

                // The reload starts in this fade's end callback, so the error image is gone before
                // getCategories runs.
                nointernet.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        nointernet.setVisibility(View.GONE);
                        getCategories();
                    }
                });
            }
        });

        // The layout manager is attached before the first fetch, which sets the adapter later from
        // its callback.
        mRecyclerView.setLayoutManager(mLayoutManager);
        getCategories();


        // The toolbar title is hidden while the search box is open and restored when it closes.
        // Returning false leaves SearchView to do its own close handling.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toolbar_title.setVisibility(View.GONE);
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                toolbar_title.setVisibility(View.VISIBLE);
                return false;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String option) {
                // Submitting runs the same filtering as typing, but only once categories has data.
                if(!categories.isEmpty())
                onQueryTextChange(option);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String option) {
                if(!categories.isEmpty()){
                    // A fresh list is built on every change, so categories2 always matches the
                    // adapter set by the latest query. Matching is a case-sensitive substring test
                    // with String.contains: the query "ab" keeps "cab" and "abc" but not "AB".
                    categories2 = new ArrayList<>();
                    for (int i = 0; i < categories.size(); i++) {
                        if (categories.get(i).getName().contains(option)) {
                            categories2.add(categories.get(i));
                        }
                    }
                    // An empty query, such as after clearing the box, puts back the full list with
                    // type 0 clicks so positions index categories.
                    if (!option.isEmpty()) {
                        mAdapter = new CategoriesAdapter(getContext(), categories2, new CategoriesAdapter.MyClickListener() {
                            @Override
                            public void onViewClick(int position) {
                                onItemClick(position,1);
                            }
                        });
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.setAdapter(mAdapter);
                    } else {
                        mAdapter = new CategoriesAdapter(getContext(), categories, new CategoriesAdapter.MyClickListener() {
                            @Override
                            public void onViewClick(int position) {
                                onItemClick(position,0);
                            }
                        });
                        mAdapter.notifyDataSetChanged();
                        mRecyclerView.setAdapter(mAdapter);
                    }
                }

                // Returning false lets SearchView apply its default behaviour for the event as
                // well.
                return false;
            }
        });

        return view;
    }



    /**
     * With no connection the error state shows at once and no request is made. Otherwise an
     * asynchronous request goes out with the user location from shared preferences. Retrofit on
     * Android delivers these callbacks on the main thread, so the views are updated directly.
     */
    private void getCategories() {
        if (InternetConnection.isAvailable(getContext())) {
            Call<CategoryResponse> call = RetrofitClient
                    .getInstance().getApi()
                    .GetCategories(SharedPrefManager.getInstance(getContext()).getUserLocation());
            call.enqueue(new Callback<CategoryResponse>() {
                             @Override
                             public void onResponse(Call<CategoryResponse> call, Response<CategoryResponse> response) {
                                 // A null body, as with a non-success HTTP status, leads to the
                                 // same error state as a body flagged as an error or one without a
                                 // category list.
                                 if (response.body() == null) {
                                     setMessageCategories("خطأ في الاتصال");
                                 }
                                 else if (response.body().isErr() || response.body().getCategory() == null) {
                                     setMessageCategories("خطأ في الاتصال");
                                 } else {
                                     // Replaces the full list. categories2 keeps its contents from
                                     // any earlier search until the next query change.
                                     categories = response.body().getCategory();
                                     mRecyclerView.setVisibility(View.VISIBLE);
                                     // Runs after categories is assigned, so the saved ids and
                                     // names come from this response.
                                     saveShared();
                                     shimmerRecyclerView.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                                         @Override
                                         public void onAnimationEnd(Animator animation) {
                                             super.onAnimationEnd(animation);
                                             shimmerRecyclerView.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                                                 @Override
                                                 public void onAnimationEnd(Animator animation) {
                                                     super.onAnimationEnd(animation);
                                                     shimmerRecyclerView.setVisibility(View.GONE);
                                                 }
                                             });
                                         }
                                     });
                                     // Stops the pull-to-refresh spinner so another pull can start
                                     // a new request.
                                     swipeRefreshLayout.setRefreshing(false);

                                     // A new adapter is built over the full list, so clicks use
                                     // type 0 and index categories.
                                     mAdapter = new CategoriesAdapter(getContext(), categories, new CategoriesAdapter.MyClickListener() {
                                         @Override
                                         public void onViewClick(int position) {
                                             onItemClick(position,0);
                                         }
                                     });
                                     mAdapter.notifyDataSetChanged();
                                     mRecyclerView.setAdapter(mAdapter);
                                     // The first-visit guide runs only while the preference check
                                     // passes. The search-box guide is built inside the first
                                     // guide's dismiss callback, so the two appear one after the
                                     // other: first the floating button, then the search view.
                                     if(SharedPrefManager.getInstance(getContext()).checkCATFRA()){
                                         new GuideView.Builder(getContext())
                                                 .setTitle("السلة")
                                                 .setContentText("يتم تنظيم طلبيتك في السلة وتتيح امكانية التعديل")
                                                 .setDismissType(DismissType.anywhere)
                                                 .setTargetView(fab)
                                                 .setContentTextSize(18)
                                                 .setTitleTextSize(22)
                                                 .setGuideListener(new GuideListener() {
                                                     @Override
                                                     public void onDismiss(View view) {
                                                         new GuideView.Builder(getContext())
                                                                 .setTitle("البحث")
                                                                 .setContentText("يمكنك البحث ضمن التصنيفات")
                                                                 .setDismissType(DismissType.anywhere)
                                                                 .setTargetView(searchView)
                                                                 .setContentTextSize(18)
                                                                 .setTitleTextSize(22)
                                                                 .build()
                                                                 .show();


                                                     }
                                                 })
                                                 .build()
                                                 .show();
                                         // The guide is marked as seen right after it is shown,
                                         // not when it is dismissed, so leaving the screen early
                                         // still counts as seen.
                                         SharedPrefManager.getInstance(getContext()).seeFirstCATFRA();


                                     }
                                 }

                             }

                             @Override
                             public void onFailure(Call<CategoryResponse> call,
                                                   Throwable t) {
                                 // Runs when the request could not finish, such as on a network
                                 // error; it shows the same error state with its own message.
                                 setMessageCategories("حصل خطأ تتم إعادة المحاولة");
                             }
                         }
            );
        } else {
            setMessageCategories("لا يوجد اتصال بالانترنت");
        }
    }

    /**
     * Stores ids and names as two parallel string lists under separate keys. Index i in both lists
     * refers to the same category; for example, the id at position 1 belongs with the name at
     * position 1.
     */
    private void saveShared() {
        ArrayList<String> id = new ArrayList<>();
        ArrayList<String> name = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            id.add(categories.get(i).getCategory_id());
            name.add(categories.get(i).getName());
        }
        SharedPrefManager.getInstance(getContext()).putListString("categories_ids", id);
        SharedPrefManager.getInstance(getContext()).putListString("categories_names", name);
    }

    /**
     * Type 0 reads categories and type 1 reads categories2, matching the adapter that reported the
     * position; any other value leaves args without a category_id. The chosen category's name
     * becomes the toolbar title and the search hint before the container switches to an
     * ItemFragment with the id in its arguments.
     */
    private void onItemClick(int position, int type) {
        Fragment fragment;
        Bundle args = new Bundle();
        if(type==0){
            args.putString("category_id", categories.get(position).getCategory_id());
            toolbar_title.setText(categories.get(position).getName());
            searchView.setQueryHint("البحث في عناصر "+categories.get(position).getName());
        }else if(type==1){
            args.putString("category_id", categories2.get(position).getCategory_id());
            toolbar_title.setText(categories2.get(position).getName());
            searchView.setQueryHint("البحث في عناصر "+categories2.get(position).getName());
        }
        fragment = new ItemFragment();
        fragment.setArguments(args);
        // No addToBackStack call is made, so this replacement is not recorded on the back stack.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Every step depends on getContext() being non-null, so a callback that arrives after the
     * fragment is detached changes nothing. The toast is placed at the top centre, 50 pixels down.
     */
    private void setMessageCategories(String Message) {
        if (getContext() != null) {
            Toast toast = Toasty.error(getContext(), Message, Toast.LENGTH_SHORT, true);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
            toast.show();
            // The error image is made visible at alpha 0 and faded in while the shimmer fades out
            // and is then set to GONE.
            nointernet.setVisibility(View.VISIBLE);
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
            // Stops the spinner so the user can pull again. onRefresh then fades this error image
            // out and calls getCategories once more.
            swipeRefreshLayout.setRefreshing(false);

        }
    }

}
