/*
 * Keeps the app's small per-device settings in one private SharedPreferences file named by
 * SHARED_PREF_NAME, reached through a single shared instance from getInstance. Every accessor
 * reopens that same file through the stored context, so getInstance must have run with a usable
 * context before any other method is called. Boolean flags record first visits and an admin
 * switch, while user profile, location, delivery cost and closed status are each kept as a String
 * under its own key with save, get and remove methods. Lists are flattened into one String joined
 * on ",=," and split back on read. Writes go through apply, so the in-memory values change at once
 * and the disk write happens in the background.
 */
package com.raltavan.aboali2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * No preference value is cached in a field, so each getter reads whatever the latest save, remove
 * or apply on this file left in memory.
 */
public class SharedPrefManager {

    /**
     * Boolean key. It reads false until registerADMIN runs, and removeADMIN writes false back
     * rather than deleting the entry.
     */
    private static final String ADMIN = "isAdmin";
    /**
     * Key for the general flag used by seeFirst and check. It reads true until seeFirst stores
     * false.
     */
    private static final String CHECK = "check";
    /**
     * These four keys work like CHECK: each reads true while absent and turns false once its
     * seeFirst method runs. No method here sets them back to true.
     */
    private static final String CART = "IsFirstTimeCart";
    private static final String CATFRA = "IsFirstTimeCat";
    private static final String ITEMFRA = "IsFirstTimeITMfra";
    private static final String ITEMDET = "IsFirstTimeITMdet";

    /**
     * Public and private keys all live in this one file, so any two callers using the same key
     * string read and overwrite the same entry.
     */
    private static final String SHARED_PREF_NAME = "MYSharedPref";

    /**
     * String-valued keys. Each getter below returns null when its key was never saved or has been
     * removed. Numbers such as bonus, coordinates and delivery cost are kept as text, so callers
     * must parse them.
     */
    private static final String USER_EMAIL = "email";
    private static final String TAG_TOKEN = "tagtoken";
    private static final String USER_NAME = "username";
    private static final String USER_ID = "userid";
    private static final String USER_CODE = "usercode";
    private static final String USER_PHONE = "phone";
    private static final String USER_ADDRESS = "address";
    private static final String USER_BONUS = "bonus";
    private static final String USER_IS_BONUSED = "bonused";
    private static final String USER_STATE = "state";
    private static final String USER_LOCATION = "location";
    private static final String USER_LAT = "latitude";
    private static final String USER_LONG = "longitude";
    private static final String USER_VER_EMAIL = "ver_email";
    private static final String DELIVARY_COST = "delivary_cost";
    private static final String IS_CLOSED = "is_closed";


    /**
     * Public so code outside this class can name these entries when calling putListString,
     * getListString or remove. Nothing inside this class refers to them.
     */
    public static final String ITEMS_NAMES_ARRAY = "items_names_array";
    public static final String ITEMS_COUNT_ARRAY = "items_count_array";
    public static final String ITEMS_IMAGES_ARRAY = "items_images_array";
    public static final String ITEMS_IDS_ARRAY = "items_ids_array";
    public static final String ITEMS_PREFERENCES_ARRAY = "items_preferences_array";
    public static final String ITEMS_PRICES_ARRAY = "items_prices_array";
    public static final String ITEMS_NOTES_ARRAY = "items_notes_array";

    /**
     * Created lazily by the first getInstance call and then returned to every later caller.
     */
    private static SharedPrefManager mInstance;
    /**
     * Static, so it is set only once, by the constructor during the first getInstance call.
     * Contexts passed to later getInstance calls are not stored.
     */
    private static Context mCtx;

    private SharedPrefManager(Context context) {
        mCtx = context;
    }

    /**
     * Synchronized so two threads arriving together cannot both see null and build two instances.
     * After the first call the context argument has no effect.
     */
    public static synchronized SharedPrefManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SharedPrefManager(context);
        }
        return mInstance;
    }

    public void seeFirstCATFRA() {

        // Each method opens the preference file again instead of holding it in a field. Android
        // returns the same SharedPreferences object for the same name.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // After this apply, checkCATFRA returns false for the rest of the install.
        editor.putBoolean(CATFRA, false);
        editor.apply();
    }

    public boolean checkCATFRA() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Default true means a key that was never written, as on a fresh install, counts as the
        // first time.
        return sharedPreferences.getBoolean(CATFRA, true);
    }

    public void seeFirstITEMDET() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores false so checkITEMDET reports false from now on.
        editor.putBoolean(ITEMDET, false);
        editor.apply();
    }

    public boolean checkITEMDET() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // True until seeFirstITEMDET has stored false.
        return sharedPreferences.getBoolean(ITEMDET, true);
    }

    public void seeFirstITEMFRA() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores false so checkITEMFRA reports false from now on.
        editor.putBoolean(ITEMFRA, false);
        editor.apply();
    }

    public boolean checkITEMFRA() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // True until seeFirstITEMFRA has stored false.
        return sharedPreferences.getBoolean(ITEMFRA, true);
    }

    public void seeFirstCART() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores false so checkCART reports false from now on.
        editor.putBoolean(CART, false);
        editor.apply();
    }

    public boolean checkCART() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // True until seeFirstCART has stored false.
        return sharedPreferences.getBoolean(CART, true);
    }




    public void registerADMIN() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Sets the flag that isAdmin reads. It stays true across restarts until removeADMIN runs.
        editor.putBoolean(ADMIN, true);
        editor.apply();
    }

    public boolean isAdmin() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Default false, so the admin state must be granted explicitly by registerADMIN.
        return sharedPreferences.getBoolean(ADMIN, false);
    }


    public void removeADMIN() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Writes false rather than removing the key. isAdmin then returns the same result it gives
        // when the key is absent.
        editor.putBoolean(ADMIN, false);
        editor.apply();
    }





    //     tagtoken
    public boolean saveDeviceToken(String tag_token) {

        // The true result is fixed: apply reports no outcome, so a failed disk write is never seen
        // here.
        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(TAG_TOKEN, tag_token);
        editor.apply();
        return true;
    }

    //                 tagtoken
    public String getDeviceToken() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null when no token has been saved yet.
        return sharedPreferences.getString(TAG_TOKEN, null);
    }





    //       userid
    public boolean saveUserId(String id) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // On an Android editor, putString with null behaves like remove, so saving null makes
        // getUserId return null.
        editor.putString(USER_ID, id);
        editor.apply();
        return true;
    }

    //                 userid
    public String getUserId() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null until saveUserId has run, and again after removeUserId.
        return sharedPreferences.getString(USER_ID, null);
    }

    //                 userid
    public boolean removeUserId() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Deletes the entry and returns true whether or not the key was present.
        sharedPreferences.edit().remove(USER_ID).apply();
        return true;
    }





    //       usercode
    public boolean saveUserCode(String codes) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The code is stored as given, with no format check.
        editor.putString(USER_CODE, codes);
        editor.apply();
        return true;
    }

    //                 usercode
    public String getUserCode() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null when nothing has been saved under USER_CODE.
        return sharedPreferences.getString(USER_CODE, null);
    }

    //                 usercode
    public boolean removeUserCode() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Returns true even when there was no stored code to delete.
        sharedPreferences.edit().remove(USER_CODE).apply();
        return true;
    }







    public boolean saveUserName(String user) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Overwrites any earlier name under the same key.
        editor.putString(USER_NAME, user);
        editor.apply();
        return true;
    }

    public String getUserName() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null until a name has been saved.
        return sharedPreferences.getString(USER_NAME, null);
    }

    public boolean removeUserName() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // After this, getUserName returns null again.
        sharedPreferences.edit().remove(USER_NAME).apply();
        return true;
    }




    //    email
    public boolean saveUserEmail(String email) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The address is stored as given; nothing here checks its format.
        editor.putString(USER_EMAIL, email);
        editor.apply();
        return true;
    }

    //                 email
    public String getUserEmail() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null when no email has been saved.
        return sharedPreferences.getString(USER_EMAIL, null);
    }

    //                 email
    public boolean removeUserEmail() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(USER_EMAIL).apply();
        return true;
    }





    // Email Verification
    public boolean saveUserVerEmail(String verEmail) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Kept under its own key, separate from USER_EMAIL, so saving or removing one leaves the
        // other untouched.
        editor.putString(USER_VER_EMAIL, verEmail);
        editor.apply();
        return true;
    }

    public String getUserVerEmail() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null until saveUserVerEmail has stored a value.
        return sharedPreferences.getString(USER_VER_EMAIL, null);
    }

    public boolean removeUserVerEmail() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Removes only the verification value, leaving USER_EMAIL in place.
        sharedPreferences.edit().remove(USER_VER_EMAIL).apply();
        return true;
    }





    //               phone
    public boolean saveUserPhone(String phone) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The number is stored as a String, so leading zeros and symbols such as a plus sign are
        // kept.
        editor.putString(USER_PHONE, phone);
        editor.apply();
        return true;
    }

    //                   phone
    public String getUserPhone() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null when no phone has been saved.
        return sharedPreferences.getString(USER_PHONE, null);
    }

    //                    phone
    public boolean removeUserPhone() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(USER_PHONE).apply();
        return true;
    }




    //         address
    public boolean saveUserAddress(String address) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Free text stored as given. It is independent of the coordinate keys, so the address and
        // latitude or longitude can disagree.
        editor.putString(USER_ADDRESS, address);
        editor.apply();
        return true;
    }

    //               address
    public String getUserAddress() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null when no address has been saved.
        return sharedPreferences.getString(USER_ADDRESS, null);
    }

    //                   address
    public boolean removeUserAddress() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(USER_ADDRESS).apply();
        return true;
    }


    /////////////////////////////////   bonus    ////////////////////////////////////////////////////////////////



    //        bonus
    public boolean saveUserBonus(String bonus) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as text even when it holds a number. Callers convert it themselves, and a
        // non-numeric value would fail only there.
        editor.putString(USER_BONUS, bonus);
        editor.apply();
        return true;
    }

    //                   bonus
    public String getUserBonus() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null when no bonus has been saved, so a caller that parses it must handle that first.
        return sharedPreferences.getString(USER_BONUS, null);
    }

    //                   bonus
    public boolean removeUserBonus() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(USER_BONUS).apply();
        return true;
    }






    //        bonused
    public boolean saveUserBonused(String bonused) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as a String, not a boolean, so callers compare text values instead of reading a
        // flag.
        editor.putString(USER_IS_BONUSED, bonused);
        editor.apply();
        return true;
    }

    //                   bonused
    public String getUserBonused() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null when the value has never been saved or has been removed.
        return sharedPreferences.getString(USER_IS_BONUSED, null);
    }

    //                   bonused
    public boolean removeUserBonused() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(USER_IS_BONUSED).apply();
        return true;
    }





    //             state
    public boolean saveUserState(String state) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Separate from USER_LOCATION, which saveUserLocation writes.
        editor.putString(USER_STATE, state);
        editor.apply();
        return true;
    }

    //                 state
    public String getUserState() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null until saveUserState has run.
        return sharedPreferences.getString(USER_STATE, null);
    }

    //                   state
    public boolean removeUserState() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(USER_STATE).apply();
        return true;
    }








    //             delivary_cost
    public boolean saveDelivaryCost(String delivary_cost) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored as text, so any currency format or decimal separator is kept exactly as passed
        // in.
        editor.putString(DELIVARY_COST, delivary_cost);
        editor.apply();
        return true;
    }

    //                  delivary_cost
    public String getDelivaryCost() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null when no cost is stored. Parsing it is left to the caller.
        return sharedPreferences.getString(DELIVARY_COST, null);
    }

    //                   delivary_cost
    public boolean removeDelivaryCost() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(DELIVARY_COST).apply();
        return true;
    }




    //             is_closed
    public boolean saveIsClosed(String is_closed) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A String, unlike the boolean ADMIN flag, so its meaning depends on the exact text
        // callers write.
        editor.putString(IS_CLOSED, is_closed);
        editor.apply();
        return true;
    }

    //                  is_closed
    public String getIsClosed() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null when nothing has been saved under IS_CLOSED.
        return sharedPreferences.getString(IS_CLOSED, null);
    }

    //                   is_closed
    public boolean removeIsClosed() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(IS_CLOSED).apply();
        return true;
    }





    //            location
    public boolean saveUserLocation(String state) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The parameter is named state, but the value goes under USER_LOCATION, not USER_STATE.
        editor.putString(USER_LOCATION, state);
        editor.apply();
        return true;
    }

    //                location
    public String getUserLocation() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null when no location has been saved.
        return sharedPreferences.getString(USER_LOCATION, null);
    }

    //               location
    public boolean removeUserLocation() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(USER_LOCATION).apply();
        return true;
    }




    //            Longitude              //    longitude
    public boolean saveUserLong(String longg) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Kept as text, so whatever precision the caller's String carries is stored with no float
        // rounding.
        editor.putString(USER_LONG, longg);
        editor.apply();
        return true;
    }

    //         Longitude                //     longitude
    public String getUserLong() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null when no longitude has been saved. It is read separately from latitude, so one can
        // be present without the other.
        return sharedPreferences.getString(USER_LONG, null);
    }

    //               Longitude          //    longitude
    public boolean removeUserLong() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Removes only the longitude. USER_LAT and USER_LOCATION stay as they were.
        sharedPreferences.edit().remove(USER_LONG).apply();
        return true;
    }




    //            Latitude                //    latitude
    public boolean saveUserLat(String lat) {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored independently of USER_LONG, so callers must save both to keep a coordinate pair
        // in step.
        editor.putString(USER_LAT, lat);
        editor.apply();
        return true;
    }

    //         Latitude                //    latitude
    public String getUserLat() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Null when no latitude has been saved.
        return sharedPreferences.getString(USER_LAT, null);
    }


    //               Latitude           //     latitude
    public boolean removeUserLat() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // Removes only the latitude entry.
        sharedPreferences.edit().remove(USER_LAT).apply();
        return true;
    }




    public void seeFirst() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores false so check returns false from now on.
        editor.putBoolean(CHECK, false);
        editor.apply();
    }

    public boolean check() {

        SharedPreferences sharedPreferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        // True until seeFirst has stored false, including on a fresh install.
        return sharedPreferences.getBoolean(CHECK, true);
    }




    // Stores the list joined with ",=," as separator
    public void putListString(String key, ArrayList<String> stringList) {
        SharedPreferences preferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        ArrayList<String> myStringList = getListString(key);
        if (myStringList == null) {
            return;
        }
        if(stringList == null){
            return;
        }else {
            // Example: a list of Tea and Cake is stored as "Tea,=,Cake", and an empty list is
            // stored as "". Items must not contain ",=,": such an item would come back as two
            // entries. A list holding only one empty String is also stored as "" and reads back as
            // an empty list.
            editor.putString(key, TextUtils.join(",=,", stringList.toArray(new String[stringList.size()]))).apply();
        }
    }

    public ArrayList<String> getListString(String key) {

        SharedPreferences preferences = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);

        // A missing key yields "", which splits to no elements, so the result is an empty list
        // rather than null. For "Tea,=,Cake" the split gives Tea and Cake. The separator is used
        // as a regular expression, and ",=," has no special characters, so it matches literally. A
        // new ArrayList is built on each call, so changing it does not alter storage until
        // putListString is called.
        return new ArrayList<String>(Arrays.asList(TextUtils.split(preferences.getString(key, ""), ",=,")));
    }




    /**
     * Works for any key in this file, including the private keys and the public list keys. A key
     * that is not present is left as is.
     */
    public void remove(String key){
        SharedPreferences prefs = mCtx.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key).apply();
    }


}
