/*
 * Main screen after sign-in. It holds a fragment container that the bottom navigation switches, a
 * side drawer of account and info links, and a cart button. On creation it sends the
 * push-notification token to the server, creates a notification channel, shows the cached user
 * details in the drawer header and fetches the profile, storing each field in SharedPrefManager.
 * Each navigation action first asks isBlocked(): a stored user state of "2" sends the user to
 * sign-up and clears the stored cart. Back presses go to the current fragment first, then close
 * the drawer, then need a second press within three seconds before an exit dialog.
 */
package com.raltavan.aboali2;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.raltavan.aboali2.api.RetrofitClient;
import com.raltavan.aboali2.model.DefaultResponse;
import com.raltavan.aboali2.model.IOnBackPressed;
import com.raltavan.aboali2.model.UserProfileResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.rom4ek.arcnavigationview.ArcNavigationView;

import es.dmoral.toasty.Toasty;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    private KunmiViewFade_Animator animator;
    private FloatingActionButton fab;
    private DrawerLayout mDrawerLayout;
    /**
     * True from a back press that shows the toast until a three-second timer clears it; while it
     * is true, another back press opens the exit dialog instead of the toast.
     */
    private boolean onbackpressed = false;
    /**
     * Views inside the drawer header, assigned only in setupNavigationDrawerMenu; refreshUI writes
     * the cached name and phone into them.
     */
    private TextView headername,headerphone;
    /**
     * Cached singleton, used by reomvecart; the other methods call SharedPrefManager.getInstance
     * again each time.
     */
    private SharedPrefManager sharedPrefManager;
    private GifImageView mGifImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPrefManager = SharedPrefManager.getInstance(this);
        // The stored closed flag is set to "2" on every creation and is replaced with the server's
        // value only when getUserProfile succeeds.
        sharedPrefManager.saveIsClosed("2");

        // Get token
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // On failure only a warning is logged and nothing is sent; the token is
                        // requested again on the next creation.
                        if (!task.isSuccessful()) {
                            Log.w("getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // The token is sent to the server only when none is stored yet or it
                        // differs from the stored one. It is stored once the server has taken it,
                        // so a failed send is tried again on the next launch.
                        if(SharedPrefManager.getInstance(MainActivity.this).getDeviceToken() == null )
                        {
                            RetrofitClient.getInstance().getApi()
                                    .UpdateUserToken(SharedPrefManager.getInstance(MainActivity.this).getUserId(),token)
                                    .enqueue(new Callback<DefaultResponse>()
                                    {
                                        @Override
                                        public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response)
                                        {
                                            // A body counts as accepted only if it exists and its
                                            // error flag is false.
                                            if (response.body() != null && !response.body().isErr())
                                                SharedPrefManager.getInstance(MainActivity.this).saveDeviceToken(token);
                                        }
                                        @Override
                                        public void onFailure(Call<DefaultResponse> call, Throwable t)
                                        {

                                        }
                                    });
                        }
                        else if(! SharedPrefManager.getInstance(MainActivity.this).getDeviceToken().equals(token)  )
                        {
                            RetrofitClient.getInstance().getApi()
                                    .UpdateUserToken(SharedPrefManager.getInstance(MainActivity.this).getUserId(),token)
                                    .enqueue(new Callback<DefaultResponse>()
                                    {
                                        @Override
                                        public void onResponse(Call<DefaultResponse> call, Response<DefaultResponse> response)
                                        {
                                            if (response.body() != null && !response.body().isErr())
                                                SharedPrefManager.getInstance(MainActivity.this).saveDeviceToken(token);
                                        }
                                        @Override
                                        public void onFailure(Call<DefaultResponse> call, Throwable t)
                                        {

                                        }
                                    });
                        }

                    }
                });

        // Notification channels exist only on Android 8.0 (API 26) and later; older versions skip
        // this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same string serves as both the channel ID and its user-visible name.
            String CHANNEL_ID = "MyNotifications";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT);

            AudioAttributes att = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();

            // Points at the raw sound resource through an android.resource URI built from the
            // package name and resource id.
            Uri sound = Uri.parse("android.resource://"+getPackageName()+"/" + R.raw.pop );
            channel.setSound(sound, att);

            NotificationManager notificationManager = (NotificationManager) getSystemService(
                    NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        fab = findViewById(R.id.floatingActionButton);
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When the user is blocked, isBlocked has already run refreshUI, which opens
                // sign-up and finishes this activity, so nothing more happens here.
                if(isBlocked()) return;
                Intent intent = new Intent(MainActivity.this, CartActivity.class);
                startActivity(intent);
                Animatoo.animateZoom(MainActivity.this);
            }
        });


        backbutton = findViewById(R.id.backbutton);
        mToolbar = findViewById(R.id.toolbar);
        // Empties the default title; the toolbar_title TextView carries the visible title instead.
        mToolbar.setTitle("");
        // Forces right-to-left layout on the whole window whatever the device locale; this also
        // puts the START-gravity drawer on the right edge.
        getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        toolbar_title = findViewById(R.id.toolbar_title);

        setSupportActionBar(mToolbar);

        // This must run before refreshUI(), since it assigns headername and headerphone.
        setupNavigationDrawerMenu();

        // The header is filled only when both a name and a user id are cached.
        if(SharedPrefManager.getInstance(this).getUserName() != null && SharedPrefManager.getInstance(this).getUserId() != null) refreshUI();
        // The fetch depends only on the user id, so a missing cached name is filled in later when
        // the fetch succeeds and calls refreshUI.
        if(SharedPrefManager.getInstance(this).getUserId() != null) getUserProfile();

        // The categories fragment is the first screen, before any bottom item is tapped.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                new CategFragment()).commit(); // CategFragment

        bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item)
            {
                // Stays null for a blocked user or an unhandled item, so no transaction runs; the
                // listener still returns true, which marks the tapped item as selected.
                Fragment selectedFragment = null;
                switch (item.getItemId())
                {
                    case R.id.nav_app:
                        if(isBlocked()) break;
                        // Kept in the static tBarTitle as well as shown in the toolbar.
                        tBarTitle = "التصنيفات";
                        backbutton.setVisibility(View.GONE);
                        toolbar_title.setText(tBarTitle);
                        selectedFragment = new CategFragment();
                        break;

                    case R.id.nav_notes:
                        if(isBlocked()) break;
                        tBarTitle = "الإشعارات";
                        backbutton.setVisibility(View.GONE);
                        toolbar_title.setText(tBarTitle);
                        selectedFragment = new NotesFragment();
                        break;

                }
               if ( selectedFragment != null) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                            selectedFragment).commit();
                }
                return true;
            }
        });
    }

    /**
     * Writes the stored name and phone into the drawer header, then checks the stored user state.
     * State "2" removes the user id, opens sign-up with the isBlocked extra, clears the cart keys
     * and finishes this activity. Because isBlocked and getUserProfile both call this, a blocked
     * state found by either ends here.
     */
    private void refreshUI()
    {
        headername.setText(SharedPrefManager.getInstance(this).getUserName());
        // A leading "0" is added to the stored phone; for example, a stored "791234567" is shown
        // as "0791234567".
        headerphone.setText("0"+SharedPrefManager.getInstance(this).getUserPhone());

        if(SharedPrefManager.getInstance(this).getUserState().equals("2") )
        {
            SharedPrefManager.getInstance(this).removeUserId();
            Intent intent = new Intent(MainActivity.this, SignUpActivity.class);
            intent.putExtra("isBlocked",true);
            startActivity(intent);
            Animatoo.animateZoom(MainActivity.this);
            // The cart is cleared after sign-up is started and before this activity finishes.
            reomvecart();
            finish();
        }
    }

    /**
     * Fetches the profile only when InternetConnection reports a connection; when offline, an info
     * toast is the whole result and nothing is retried. On success every profile field is stored,
     * the closed flag and state may each open another screen, and refreshUI then reads the values
     * just stored.
     */
    private void getUserProfile()
    {
        if(InternetConnection.isAvailable(this))
        {
            RetrofitClient.getInstance().getApi()
                    .GetUserByIdV2(SharedPrefManager.getInstance(this).getUserId())
                    .enqueue(new Callback<UserProfileResponse>()
                    {

                        @Override
                        public void onResponse(Call<UserProfileResponse> call, Response<UserProfileResponse> response)
                        {
                            if(response.body() != null)
                            {
                                if (!response.body().isErr() && response.body().getUserProfile()  != null)
                                {
                                    // All fields are saved before refreshUI runs, so the header
                                    // shows the server's name and phone and the blocked check uses
                                    // the server's state.
                                    SharedPrefManager.getInstance(MainActivity.this).saveUserEmail(response.body().getUserProfile().getEmail());
                                    SharedPrefManager.getInstance(MainActivity.this).saveUserPhone(response.body().getUserProfile().getPhone());
                                    SharedPrefManager.getInstance(MainActivity.this).saveUserLocation(response.body().getUserProfile().getLocation());
                                    SharedPrefManager.getInstance(MainActivity.this).saveUserLat(response.body().getUserProfile().getLatitude());
                                    SharedPrefManager.getInstance(MainActivity.this).saveUserLong(response.body().getUserProfile().getLongitude());
                                    SharedPrefManager.getInstance(MainActivity.this).saveUserAddress(response.body().getUserProfile().getAddress());
                                    SharedPrefManager.getInstance(MainActivity.this).saveUserName(response.body().getUserProfile().getName());
                                    SharedPrefManager.getInstance(MainActivity.this).saveUserBonus(response.body().getUserProfile().getBonus());

                                    SharedPrefManager.getInstance(MainActivity.this).saveUserBonused(response.body().getUserProfile().getBonused());
                                    SharedPrefManager.getInstance(MainActivity.this).saveUserState(response.body().getUserProfile().getState());

                                    SharedPrefManager.getInstance(MainActivity.this).saveDelivaryCost(response.body().getUserProfile().getDelivary_cost());

                                    // The server's closed flag replaces the "2" stored in
                                    // onCreate.
                                    SharedPrefManager.getInstance(MainActivity.this).saveIsClosed(response.body().getUserProfile().getIs_closed());
                                    // A closed flag of "0" opens BlockedUserNote with the
                                    // is_closed extra; this activity is not finished, so it stays
                                    // beneath that screen.
                                    if(response.body().getUserProfile().getIs_closed().equals("0") ) {
                                        Intent intent = new Intent(MainActivity.this, BlockedUserNote.class);
                                        intent.putExtra("is_closed",true);
                                        startActivity(intent);
                                        Animatoo.animateSpin(MainActivity.this);
                                    }

                                    // Checked independently of the closed flag, so both screens
                                    // can open, with Gift started second.
                                    if(response.body().getUserProfile().getState().equals("1") ) {
                                        Intent intent = new Intent(MainActivity.this, Gift.class);
                                        Log.e("yhya","gift");
                                        startActivity(intent);
                                        Animatoo.animateSpin(MainActivity.this);
                                    }

                                    // If the server returned state "2", this call leads to sign-up
                                    // and finishes the activity.
                                    refreshUI();
                                }
                                else
                                {
                                    // The error toast sits at the top centre, 50 pixels down; the
                                    // same three lines appear in each failure branch.
                                    Toast toast = Toasty.error(MainActivity.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,50);
                                    toast.show();
                                    // An error flag or a missing profile retries after three
                                    // seconds, while this screen is still there.
                                    new CountDownTimer(3000, 1000) {
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        public void onFinish() {
                                            if (!isDestroyed()) getUserProfile();
                                        }
                                    }.start();
                                }
                            }
                            else
                            {
                                Toast toast = Toasty.error(MainActivity.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                                toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,50);
                                toast.show();
                                // An empty body also retries after three seconds.
                                new CountDownTimer(3000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        if (!isDestroyed()) getUserProfile();
                                    }
                                }.start();
                            }
                        }
                        // A failed call only shows the toast; unlike the body cases, no retry
                        // timer starts, so the next fetch happens on the next creation.
                        @Override
                        public void onFailure(Call<UserProfileResponse> call, Throwable t)
                        {
                            Toast toast = Toasty.error(MainActivity.this, "خطأ في الاتصال", Toast.LENGTH_SHORT, true);
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,50);
                            toast.show();
                        }
                    });
        }
        else
        {
            // Offline: an info toast with no request and no timer.
            Toast toast = Toasty.info(this, "لا يوجد اتصال بالانترنت", Toast.LENGTH_SHORT, true);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,50);
            toast.show();
        }
    }

    /**
     * Finds the drawer and its header views, loads the header GIF, attaches the drawer toggle to
     * the toolbar and handles drawer item taps. mToolbar must already be assigned, since the
     * toggle is built with it; onCreate assigns it first.
     */
    public void setupNavigationDrawerMenu()
    {
        ArcNavigationView mArcNavigationView = findViewById(R.id.naview);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        // Header index 0 is the first header view, and the name, image and phone views are looked
        // up inside it rather than in the activity layout.
        View mview = mArcNavigationView.getHeaderView(0);
        headername = mview.findViewById(R.id.headername);
        mGifImageView = mview.findViewById(R.id.headerimage);
        headerphone = mview.findViewById(R.id.headeremil);
        try {
            // Decoding the GIF resource can throw IOException; the trace is printed, the header
            // image keeps what the layout gave it, and the rest of the setup still runs.
            GifDrawable gifDrawable =new  GifDrawable( getResources(), R.drawable.aboali);
            gifDrawable.setLoopCount(1); // specify the number of loops you want, it will loop one time, different to 0 which means looping forever
            mGifImageView.setImageDrawable(gifDrawable);

        } catch (IOException e) {

            e.printStackTrace();
        }
        ActionBarDrawerToggle mToggle = new ActionBarDrawerToggle(this, mDrawerLayout, mToolbar,
                R.string.drawer_open, R.string.drawer_close);


        mArcNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener()
        {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem)
            {

                // Each case calls isBlocked first; a blocked user breaks out and only the drawer
                // is closed.
                switch (menuItem.getItemId())
                {
                    case R.id.item_logout:
                        if(isBlocked()) break;
                        // The user id is removed before sign-up is started; finishing afterwards
                        // keeps back presses from returning here.
                        SharedPrefManager.getInstance(MainActivity.this).removeUserId();
                        Intent intent = new Intent(MainActivity.this, SignUpActivity.class);
                        startActivity(intent);
                        Animatoo.animateZoom(MainActivity.this);
                        reomvecart();
                        finish();
                        break;

                    case R.id.item_laffah:
                        if(isBlocked()) break;
                        Intent intent2 = new Intent(MainActivity.this, AboutAboAli.class);
                        startActivity(intent2);
                        Animatoo.animateSplit(MainActivity.this);
                        break;

                    case R.id.item_raltavan:
                        if(isBlocked()) break;
                        Intent intent3 = new Intent(MainActivity.this, AboutRaltaVan.class);
                        startActivity(intent3);
                        Animatoo.animateSplit(MainActivity.this);
                        break;
                    case R.id.reservations:
                        if(isBlocked()) break;
                        Intent intent4 = new Intent(MainActivity.this, ReservationsActivity.class);
                        startActivity(intent4);
                        Animatoo.animateZoom(MainActivity.this);
                        break;

                    case R.id.item_reserve:
                        if(isBlocked()) break;
                        Intent intent5 = new Intent(MainActivity.this, ReserveTable.class);
                        startActivity(intent5);
                        Animatoo.animateZoom(MainActivity.this);
                        break;

                    case R.id.item_account:
                        if(isBlocked()) break;
                        // The isEdit extra opens sign-up for editing, and this activity is
                        // finished.
                        Intent intent6 = new Intent(MainActivity.this, SignUpActivity.class);
                        intent6.putExtra("isEdit",true);
                        startActivity(intent6);
                        Animatoo.animateZoom(MainActivity.this);
                        finish();
                        break;

                    case R.id.item_orders:
                        if(isBlocked()) break;
                        Intent intent7 = new Intent(MainActivity.this, ShowOrdersActivity.class);
                        startActivity(intent7);
                        Animatoo.animateZoom(MainActivity.this);
                        break;

                    case R.id.item_cart:
                        if(isBlocked()) break;
                        Intent intent8 = new Intent(MainActivity.this, CartActivity.class);
                        startActivity(intent8);
                        Animatoo.animateZoom(MainActivity.this);
                        break;
                }

                // Runs for every item, blocked or not; returning false leaves the tapped item
                // unselected in the drawer.
                closeDrawer();
                return false;
            }

        });

        // The toggle is registered as a drawer listener and synced so the toolbar icon matches the
        // drawer state.
        mDrawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
    }

    /**
     * Deletes the seven stored cart keys, leaving the rest of the stored user data as it is.
     */
    private void reomvecart()
    {
        sharedPrefManager.remove("items_ids_array");
        sharedPrefManager.remove("items_names_array");
        sharedPrefManager.remove("items_images_array");
        sharedPrefManager.remove("items_prices_array");
        sharedPrefManager.remove("items_notes_array");
        sharedPrefManager.remove("items_preferences_array");
        sharedPrefManager.remove("items_count_array");
    }

    private void closeDrawer()
    {
        // START follows the layout direction, so under the forced right-to-left layout this closes
        // the drawer at the right edge.
        mDrawerLayout.closeDrawer(Gravity.START);
    }

    private void startDrawer()
    {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    private Toolbar mToolbar;
    /**
     * Static, so the value is shared by every instance and is not reset when the activity is
     * re-created; its starting text matches the categories title set on the first bottom item.
     */
    public static String tBarTitle = "التصنيفات";
    private TextView toolbar_title;
    private ImageView backbutton;

    /**
     * Asks the user to confirm leaving: the positive button finishes the activity and the negative
     * one only dismisses the dialog.
     */
    public void showSettingsAlert()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("الخروج من التطبيق");
        alertDialog.setMessage("هل تريد بالتأكيد الخروج من التطبيق؟");

        alertDialog.setPositiveButton("خروج", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                finish();
            }
        });

        alertDialog.setNegativeButton("إلغاء الأمر", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // Showing Alert Message
        AlertDialog dialog = alertDialog.create();
        dialog.show();

        // getButton returns buttons only after show(), so the colours are set after the dialog is
        // displayed.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorPrimary));
    }


    @Override
    public void onBackPressed()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The current fragment handles the back press first; when it implements IOnBackPressed and
        // returns true, nothing below runs, not even the timer.
        if (!(fragment instanceof IOnBackPressed) || !((IOnBackPressed) fragment).onBackPressed())
        {

            // Closing an open drawer does not set the flag, so it does not count as the first of
            // the two presses.
            if (mDrawerLayout.isDrawerOpen(Gravity.START))
                closeDrawer();
            else
            {

                // First press shows the toasts and sets the flag; a second press while the flag is
                // true opens the exit dialog.
                if (!onbackpressed)
                {
                    Toast.makeText(this, "Press back again to exit", Toast.LENGTH_LONG).show();
                    Toast toast = Toasty.normal(this, "اضغط رجوع مرة أخرى للاغلاق", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 50);
                    toast.show();
                    onbackpressed = true;

                }
                else
                {

                    showSettingsAlert();

                }
            }
            // Started on every press that reaches here, including one that only closes the drawer.
            // Example: a press at 0 s sets the flag, a press at 2 s opens the dialog, and the
            // first timer clears the flag at 3 s.
            new CountDownTimer(3000, 1000) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish
                        () {
                    onbackpressed = false;
                }

            }.start();
        }
    }
    private BottomNavigationView bottomNavigationView;
    /**
     * Returns true when the stored user state is "2", first calling refreshUI, which sends the
     * user to sign-up and finishes this activity; any other state returns false.
     */
    private boolean isBlocked() {
        if(SharedPrefManager.getInstance(this).getUserState().equals("2")) {
            refreshUI();
            return true;
        }
        else return  false;
    }
}
