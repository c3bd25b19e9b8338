/*
 * Dashboard screen that loads the organisation's modules from the server and shows the active ones
 * as rows in a ListView through DashboardAdapter, optionally with ads added. When a user token is
 * stored, onCreate also downloads extra club settings into the "userDetails" preferences and
 * registers the device token. Every onResume refreshes the member's name and photo in the
 * navigation drawer header. The network callbacks and the GetModules AsyncTask share the progress
 * dialog, adData, moduleData and adapter fields, and each rebuild replaces the adapter. The ORG_ID
 * constant selects per-organisation extras, ads and menu items. fetchDashboardItems offers a
 * second path: it writes a fixed row set to a local SQLite "dashboard" table, and
 * setDashboardItems reads that table back into the list.
 */
package com.brivotra.clubapp.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.synnapps.carouselview.CarouselView;
import com.brivotra.clubapp.R;
import com.brivotra.clubapp.adapters.DashboardAdapter;
import com.brivotra.clubapp.adapters.DashboardList;
import com.brivotra.clubapp.contracts.DashBoard;
import com.brivotra.clubapp.contracts.MemberContract;
import com.brivotra.clubapp.models.AdData;
import com.brivotra.clubapp.models.FamilyList;
import com.brivotra.clubapp.models.ModuleData;
import com.brivotra.clubapp.util.ApiUtil;
import com.brivotra.clubapp.util.NetworkCalls;
import com.brivotra.clubapp.util.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the drawer's item listener, so onNavigationItemSelected below receives every menu
 * tap.
 */
public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    // Organisation id this build targets
    public static final String ORG_ID = "1029";

    NavigationView navigationView;
    CircleImageView profileImage;
    TextView profileName;
    /**
     * One non-cancelable dialog created in onCreate. The additional-details, profile and module
     * callbacks dismiss it on success or failure, so whichever of them finishes first closes it.
     */
    ProgressDialog pd;
    DashBoard mdb;
    List<FamilyList> members;
    SharedPreferences sharedPreferences;
    /**
     * User token read once in onCreate. onResume and fetchDashboardItems use this cached copy,
     * while fetchMember, saveToken and GetModules read the preference again on each call. An empty
     * string means no user is logged in.
     */
    String token;
    MemberContract.Members m;
    CarouselView carouselView;
    AutofitTextView title;
    AlertDialog dialog;
    /**
     * Filled by ButterKnife.bind in onCreate; it is null until that call runs.
     */
    @BindView(R.id.tv_version)
    TextView tvVersion;

    /**
     * Rebuilt from scratch on each list refresh, by setDashboardItems or GetModules, and then set
     * on the dashboard ListView.
     */
    DashboardAdapter adapter;
    // Failed requests in a row; fetchMember and saveToken try again at most three times.
    int memberRetries, tokenRetries;

    int[] sampleImages = {R.drawable.a1, R.drawable.a2, R.drawable.a3};
    /**
     * Ads with AdType "2" collected by getAds. They are passed to DashboardAdapter only when this
     * list is non-empty and ORG_ID is one of the ad organisations.
     */
    ArrayList<AdData> adData = new ArrayList<>();

    /**
     * Parsed module records from the last successful GetModules response. The list is cleared
     * before each refill so that repeated runs don't duplicate entries.
     */
    ArrayList<ModuleData> moduleData;

    /**
     * Builds the UI and starts loading modules. When a user token is stored, it also fetches
     * additional club details, requests ads for some organisations and registers the device token.
     * Without a token, only the module list and the drawer are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Must come after setContentView so that the bound view ids can be resolved in the
        // inflated layout.
        ButterKnife.bind(this);

        pd = new ProgressDialog(this);
        // Non-cancelable, so the user can't dismiss it; only the code paths that call dismiss can
        // close it.
        pd.setCancelable(false);
        pd.setMessage("Please wait...");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // "userDetails" holds the user token plus the values written in onCreate and fetchMember.
        // Logout clears the whole file.
        sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        tvVersion.setText("v1.0.4 (5)");

        Log.e("url-->", ApiUtil.BASE_ADDITIONAL_DETAILS);

        moduleData = new ArrayList<>();

        // Started before the drawer and list are set up. onPostExecute runs on the main thread, so
        // it can't run until onCreate has returned and those views exist.
        new GetModules().execute();

        // Logs only whether a token exists, never its value.
        Log.d("Dashboard", "token-->" + (token.equals("") ? "none" : "set"));
        if (!token.equals("")) {
            // Authenticated GET for the extra club settings; a non-empty reply is copied into
            // "userDetails".
            AndroidNetworking.get(ApiUtil.BASE_ADDITIONAL_DETAILS)
                    .setPriority(Priority.HIGH)
                    .addHeaders("Content-Type", "application/json; charset=utf-8")
                    .addHeaders("Authorization", "Bearer " + token)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.e("Response", response.toString());

                                // An empty JSON object writes nothing, so any values stored
                                // earlier stay in place.
                                if (response.length() > 0) {

                                    // If a key is missing, a default is stored instead: "04/01"
                                    // for clubYear and an empty string for the others. So all four
                                    // keys are rewritten whenever a non-empty reply parses.
                                    String cy = "04/01";
                                    String complaintNo = "";
                                    String bday = "";
                                    String anni = "";
                                    if (response.has("clubYear")) {
                                        cy = response.getString("clubYear");
                                    }

                                    if (response.has("whatsAppComplaint")) {
                                        complaintNo = response.getString("whatsAppComplaint");
                                    }

                                    // "whatsApp" must be an object containing both "bday" and
                                    // "anni". If either is missing, getString throws, the catch
                                    // shows the retry message, and none of the four values is
                                    // saved, because apply comes after these reads.
                                    if (response.has("whatsApp")) {
                                        bday = response.getJSONObject("whatsApp").getString("bday");
                                    }

                                    if (response.has("whatsApp")) {
                                        anni = response.getJSONObject("whatsApp").getString("anni");
                                    }

                                    Log.e("Old Dashboard", cy);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("clubYear", cy);
                                    editor.putString("complaintNumber", complaintNo);
                                    editor.putString("bday", bday);
                                    editor.putString("anni", anni);
                                    // apply writes to disk in the background; later reads of
                                    // sharedPreferences see the new values right away.
                                    editor.apply();
                                }
                            } catch (Exception e) {
                                // Reached on any JSON type mismatch or missing nested key in the
                                // reply.
                                Utility.ShowLongNotification(DashboardActivity.this, "Please try again later.");
                                Log.e("Except", e.getMessage() + ", " + e.getStackTrace()[0].getLineNumber());
                                if (pd != null)
                                    pd.dismiss();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Network or HTTP failure. This request is not retried, unlike those
                            // in fetchMember and saveToken.
                            Log.e("Except", ", " + anError.getStackTrace()[0].getLineNumber());
                            Utility.ShowLongNotification(DashboardActivity.this, "Check your internet connection.");
                            if (pd != null)
                                pd.dismiss();
                        }
                    });

            // Ads are requested only for these three organisations and only with a token. On
            // success, getAds reruns GetModules so the list is rebuilt with the ads.
            if (ORG_ID.equals("1016") || ORG_ID.equals("1031") || ORG_ID.equals("1033")) {
                getAds();
            }
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        members = new ArrayList<>();
        mdb = new DashBoard(this);
        // The header is inflated here, so its views have to be looked up on the returned view
        // rather than on the activity.
        View view = navigationView.inflateHeaderView(R.layout.nav_header_main);
        profileImage = view.findViewById(R.id.imageViewProfile);
        profileName = view.findViewById(R.id.nameProfile);
        carouselView = findViewById(R.id.carouselView);
        // A tap anywhere on the header opens the profile screen, the same as the nav_profile menu
        // item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DashboardActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });
        title = findViewById(R.id.title);
        title.setText("Maple Grove Club");

        // The device is registered only for logged-in users, because the request is authorized
        // with the user token.
        if (!token.equals("")) {
            saveToken();
        }
    }

    /**
     * Sends this device's stored token to the server as DeviceType 1. That token comes from the
     * separate "deviceToken" preferences, not from "userDetails". The device token goes in the body
     * and the user token goes in the header. If no device token is stored, an empty "Token" is
     * sent.
     */
    public void saveToken() {
        SharedPreferences sharedPreferencesInternal = getSharedPreferences("deviceToken", MODE_PRIVATE);
        String deviceToken = sharedPreferencesInternal.getString("token", "");
        Log.e("Tok", (deviceToken.equals("") ? "none" : "set") + " hi");
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("Token", deviceToken);
            jsonRequest.put("DeviceType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reads the user token from the preference again instead of using the cached token field.
        String userToken = sharedPreferences.getString("token", "");
        AndroidNetworking.post(ApiUtil.BASE_UPDATE_DEVICE)
                .setPriority(Priority.HIGH)
                .addJSONObjectBody(jsonRequest)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .addHeaders("Authorization", "Bearer " + userToken)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Token saver", response.toString());
                        } catch (Exception e) {
                            Log.e("Except", e.getMessage());
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("Error", anError.getMessage());
                        // Each retry calls saveToken again, which re-reads both tokens and builds
                        // a new request right away, with no delay between attempts.
                        if (tokenRetries++ < 3)
                            saveToken();
                    }
                });
    }

    /**
     * Loads the signed-in member's profile and shows the name and a circular photo in the drawer
     * header; it also stores the name and image URL in "userDetails". It is called on every
     * onResume, and again from onError for retries. Only code 10 counts as success; any other code
     * changes nothing.
     */
    public void fetchMember() {
        String token = sharedPreferences.getString("token", "");
        Log.e("token", token.equals("") ? "none" : "set");
        AndroidNetworking.get(ApiUtil.BASE_USER_PROFILE)
                .setPriority(Priority.HIGH)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .addHeaders("Authorization", "Bearer " + token)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Reset on any response, so a later run of failures gets three fresh
                        // retries.
                        memberRetries = 0;
                        try {

                            Log.e("Response HERE", response.toString());
                            // The code arrives as a string and is parsed here; a non-numeric value
                            // throws into the catch.
                            if (Integer.parseInt(response.getString("code")) == 10) {
                                JSONObject data = response.getJSONObject("data");
                                String name = data.getString("Name");
                                String imageUrl = data.getString("ImageUrl");
                                String coverUrl = data.getString("CoverUrl");
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("imageUrl", data.getString("ImageUrl"));
                                editor.apply();

                                profileName.setText(name);
                                editor.putString("username", name);
                                editor.apply();
                                // A URL of 10 characters or fewer is treated as no image, and the
                                // local placeholder is loaded instead. For example, an empty
                                // string, or the 4-character "null" that getString returns for a
                                // JSON null, takes the else branch.
                                if (imageUrl.length() > 10) {
                                    // Uses the Glide 3 API, where asBitmap follows load. If the
                                    // download fails, the error drawable is shown.
                                    Glide.with(DashboardActivity.this)
                                            .load(imageUrl)
                                            .asBitmap()
                                            .centerCrop()
                                            .error(R.drawable.none)
                                            .into(new BitmapImageViewTarget(profileImage) {
                                                @Override
                                                protected void setResource(Bitmap resource) {
                                                    RoundedBitmapDrawable circularBitmap = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                                    circularBitmap.setCircular(true);
                                                    profileImage.setImageDrawable(circularBitmap);
                                                }
                                            });
                                } else {
                                    Glide.with(DashboardActivity.this)
                                            .load(R.drawable.none)
                                            .asBitmap()
                                            .centerCrop()
                                            .into(new BitmapImageViewTarget(profileImage) {
                                                // The placeholder gets the same circular treatment,
                                                // so both branches look alike in the header.
                                                @Override
                                                protected void setResource(Bitmap resource) {
                                                    RoundedBitmapDrawable circularBitmap = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                                    circularBitmap.setCircular(true);
                                                    profileImage.setImageDrawable(circularBitmap);
                                                }
                                            });
                                }
                                // Only this success branch and the two failure paths dismiss the
                                // dialog here.
                                pd.dismiss();
                            }
                        } catch (Exception e) {
                            Utility.ShowLongNotification(DashboardActivity.this, "Please try again later.");
                            Log.e("Except", e.getMessage());
                            if (pd != null)
                                pd.dismiss();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("Error HERE", anError.getMessage());
                        // The dialog is dismissed after every failure, even while a retry is still
                        // pending.
                        if (memberRetries++ < 3)
                            fetchMember();
                        if (pd != null)
                            pd.dismiss();
                    }
                });
    }

    /**
     * Reads every row of the local "dashboard" table into DashboardList items (id and name) and
     * installs a new adapter on the list. The query has no ORDER BY, so rows come back in whatever
     * order SQLite returns. An empty table gives an empty list.
     */
    public void setDashboardItems() {
        ArrayList<DashboardList> dashboardLayout = new ArrayList<>();
        DashBoard dashBoard = new DashBoard(DashboardActivity.this);
        SQLiteDatabase db = dashBoard.getReadableDatabase();
        String[] columns = {"id", "name"};
        Cursor cursor = db.query("dashboard", columns, null, null, null, null, null);

        int idColumn = cursor.getColumnIndex("id");
        int nameColumn = cursor.getColumnIndex("name");
        // moveToFirst returns false on an empty table, which skips the loop.
        if (cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(idColumn);
                String name = cursor.getString(nameColumn);

                dashboardLayout.add(new DashboardList(id, name));


            } while (cursor.moveToNext());
        }
        // The cursor and database are closed before the adapter is built; every row has already
        // been copied into dashboardLayout.
        cursor.close();
        db.close();

        // The ad-carrying adapter is used for these three organisations only when getAds has
        // collected at least one ad.
        if (ORG_ID.equals("1016") || ORG_ID.equals("1031") || ORG_ID.equals("1033")) {
            if (adData.size() > 0) {
                Log.e(" new here", "here");
                adapter = new DashboardAdapter(DashboardActivity.this, dashboardLayout, adData);
            } else {
                adapter = new DashboardAdapter(DashboardActivity.this, dashboardLayout);
            }
        } else {
            adapter = new DashboardAdapter(DashboardActivity.this, dashboardLayout);
        }


        ListView dashboardList = findViewById(R.id.dashboard_list);
        dashboardList.setAdapter(adapter);
    }

    /**
     * True only when there is an active network that reports itself as connected;
     * getActiveNetworkInfo returns null when there is no network at all.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Replaces the contents of the local "dashboard" table with a fixed row set for ORG_ID, then
     * shows them through setDashboardItems. With a token, each organisation gets its own list.
     * Without a token, only 1012 gets rows and every other organisation ends with an empty table.
     * The same id can carry different labels across organisations; for example, 3 is "Office
     * Bearers", "Directors", "Board" or "Committee".
     */
    public void fetchDashboardItems() {
        DashBoard dashBoard = new DashBoard(DashboardActivity.this);
        SQLiteDatabase db = dashBoard.getWritableDatabase();
        // All rows are deleted first so that rows from an earlier run don't remain next to the new
        // set.
        db.execSQL("delete from dashboard");
        db.close();
        db = dashBoard.getWritableDatabase();

        // Uses the cached token field, so this reflects the login state from when onCreate ran.
        if (!token.equals("")) {
            if (ORG_ID.equals("1016")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null, setContentValues(4, "B'day & Anni"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(18, "Promotions"));
                db.insert("dashboard", null, setContentValues(11, "About Us"));
                db.insert("dashboard", null, setContentValues(12, " Aarti"));
            } else if (ORG_ID.equals("1030")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null, setContentValues(4, "Calendar"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(8, "Attendance"));
                db.insert("dashboard", null, setContentValues(17, "Wallet"));
                db.insert("dashboard", null, setContentValues(10, "Projects"));
                db.insert("dashboard", null, setContentValues(14, "Feathers 3.0"));
                db.insert("dashboard", null, setContentValues(13, "Activity Feed"));
                db.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
                db.insert("dashboard", null, setContentValues(16, "Senators"));
            } else if (ORG_ID.equals("1034")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Meetings"));
                db.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null, setContentValues(4, "Calendar"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(8, "Attendance"));
                db.insert("dashboard", null, setContentValues(10, "Projects"));
                db.insert("dashboard", null, setContentValues(14, "Rcmt Flex"));
                db.insert("dashboard", null, setContentValues(13, "Activity Feed"));
                db.insert("dashboard", null, setContentValues(15, "Past Presidents"));
            } else if (ORG_ID.equals("1032")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(13, "Activity Feed"));
                db.insert("dashboard", null, setContentValues(4, "Calendar"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(14, "Contests"));
                db.insert("dashboard", null, setContentValues(8, "Attendance"));
                db.insert("dashboard", null, setContentValues(17, "Wallet"));
                db.insert("dashboard", null, setContentValues(3, "Office Bearers"));
            } else if (ORG_ID.equals("1012")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(3, "Directors"));
                db.insert("dashboard", null, setContentValues(4, "Calendar"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(8, "Attendance"));
                db.insert("dashboard", null, setContentValues(10, "Projects"));
                db.insert("dashboard", null, setContentValues(6, "Business"));
                db.insert("dashboard", null, setContentValues(7, "Know Your Rotarian"));
                db.insert("dashboard", null, setContentValues(9, "Newsletter"));
            } else if (ORG_ID.equals("1033")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(3, "Board Members"));
                db.insert("dashboard", null, setContentValues(4, "Birthdays & Anniversaries"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(20, "Facebook Page"));
                db.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
            } else if (ORG_ID.equals("1027")) {
                Log.e("here", "here 12");
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(4, "B'days and Anniversary"));
                db.insert("dashboard", null, setContentValues(17, "Wallet"));
                db.insert("dashboard", null, setContentValues(14, "Contest and Poll"));
                db.insert("dashboard", null, setContentValues(8, "Attendance"));
                db.insert("dashboard", null, setContentValues(19, "Videos"));
                db.insert("dashboard", null, setContentValues(20, "Facebook Page"));
                db.insert("dashboard", null, setContentValues(21, "Gallery"));
                db.insert("dashboard", null, setContentValues(3, "Directors"));
                db.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
            } else if (ORG_ID.equals("1004")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(4, "B'Day and Anniversary"));
                db.insert("dashboard", null, setContentValues(3, "Committee"));
                db.insert("dashboard", null, setContentValues(15, "Past Leaders"));
            } else if (ORG_ID.equals("1008")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(4, "B'day & Anni"));
                db.insert("dashboard", null, setContentValues(14, "Polling"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
            } else if (ORG_ID.equals("1005")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(4, "B'day & Anni"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null, setContentValues(8, "Attendance"));
                db.insert("dashboard", null, setContentValues(10, "Projects"));
            } else if (ORG_ID.equals("1006")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(4, "B'day & Anni"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(3, "Directors"));
                db.insert("dashboard", null, setContentValues(14, "Polling"));
                db.insert("dashboard", null, setContentValues(18, "Promotions"));
            } else if (ORG_ID.equals("1007")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(4, "B'day & Anni"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
            } else if (ORG_ID.equals("1018")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(4, "B'day & Anni"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null, setContentValues(8, "Attendance"));
            } else if (ORG_ID.equals("1")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null, setContentValues(4, "Calendar"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(8, "Attendance"));
                db.insert("dashboard", null, setContentValues(10, "Projects"));
                db.insert("dashboard", null, setContentValues(14, "Polling"));
                db.insert("dashboard", null, setContentValues(13, "Activity Feed"));
                db.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
                db.insert("dashboard", null, setContentValues(16, "Senators"));
                db.insert("dashboard", null, setContentValues(17, "Wallet"));
                db.insert("dashboard", null, setContentValues(21, "Google Gallery"));
                db.insert("dashboard", null, setContentValues(19, "Videos"));
                db.insert("dashboard", null, setContentValues(18, "Promotions"));
                db.insert("dashboard", null, setContentValues(20, "Facebook Page"));
            } else if (ORG_ID.equals("1019")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(16, "Senators"));
                db.insert("dashboard", null, setContentValues(3, "Board"));
                db.insert("dashboard", null, setContentValues(22, "Trust Board"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(4, "B'days and Anniversary"));
                db.insert("dashboard", null, setContentValues(8, "Attendance"));
                db.insert("dashboard", null, setContentValues(17, "Wallet"));
                db.insert("dashboard", null, setContentValues(19, "Youtube Videos"));
                db.insert("dashboard", null, setContentValues(21, "Gallery"));
                db.insert("dashboard", null, setContentValues(14, "Trivia Corner"));
            } else if (ORG_ID.equals("1010")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(4, "B'days and Anniversary"));
                db.insert("dashboard", null, setContentValues(17, "Wallet"));
                db.insert("dashboard", null, setContentValues(8, "Attendance"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(3, "Directors"));
                db.insert("dashboard", null, setContentValues(15, "Past Office Bearers"));
                db.insert("dashboard", null, setContentValues(10, "Social Causes"));
                db.insert("dashboard", null, setContentValues(18, "Promotions"));
                db.insert("dashboard", null, setContentValues(9, "Magazine"));
            } else if (ORG_ID.equals("1031")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(3, "Board Members"));
                db.insert("dashboard", null, setContentValues(4, "B'Days & Anniversaries"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(8, "Attendance"));
                db.insert("dashboard", null, setContentValues(17, "Wallet"));
                db.insert("dashboard", null, setContentValues(18, "Promotions"));
                db.insert("dashboard", null, setContentValues(20, "Facebook Page"));
            } else if (ORG_ID.equals("1035")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(3, "Office Bearers"));
                db.insert("dashboard", null, setContentValues(4, "B'Days & Anniversaries"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(16, "Non Members"));
                db.insert("dashboard", null, setContentValues(13, "Activity Feed"));
            } else if (ORG_ID.equals("1036") || ORG_ID.equals("1037")) {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
                db.insert("dashboard", null, setContentValues(4, "B'Days and Anniversaries"));
                db.insert("dashboard", null, setContentValues(3, "Board Members"));
                db.insert("dashboard", null, setContentValues(10, "Projects"));
                db.insert("dashboard", null, setContentValues(14, "Contest & Polling"));
                db.insert("dashboard", null, setContentValues(8, "Attendance"));
                db.insert("dashboard", null, setContentValues(15, "Past Presidents"));
                db.insert("dashboard", null, setContentValues(16, "Senator Members"));
                db.insert("dashboard", null, setContentValues(13, "Activity Feed"));
            } else {
                db.insert("dashboard", null, setContentValues(1, "Members"));
                db.insert("dashboard", null, setContentValues(2, "Events"));
                db.insert("dashboard", null, setContentValues(3, "Board Members"));
                db.insert("dashboard", null, setContentValues(4, "Calendar"));
                db.insert("dashboard", null, setContentValues(5, "Gallery"));
            }
        } else if (ORG_ID.equals("1012")) {
            db.insert("dashboard", null, setContentValues(1, "Members"));
            db.insert("dashboard", null, setContentValues(2, "Events"));
            db.insert("dashboard", null, setContentValues(4, "Calendar"));
        }

        Log.e("Login Activity", "insert");
        // Closed before setDashboardItems, which opens its own readable connection.
        db.close();
        setDashboardItems();
    }

    /**
     * Builds one "dashboard" row from an id and a label. The label is stored exactly as given,
     * including a leading space such as the one in " Aarti".
     */
    private ContentValues setContentValues(int id, String name) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        return values;
    }

    /**
     * Handles drawer taps for profile, notifications, logout, login and contact-us; any other id
     * only closes the drawer. Returning true marks the tapped item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_profile) {
            Intent intent = new Intent(this, ProfileActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_notification) {
            Intent intent = new Intent(this, NotificationActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_logout) {
            // Logout only asks at first; nothing is cleared unless the user picks "Yes".
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirmation");
            builder.setMessage("Are you sure you want to logout?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    //clearing sharedpreference
                    SharedPreferences sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.clear();
                    editor.apply();
                    Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // finish closes this dashboard so that it is not kept behind the login screen.
                    finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        } else if (id == R.id.nav_login) {
            Intent intent = new Intent(DashboardActivity.this, LoginActivity.class);
            startActivity(intent);
            // finish closes this dashboard so that it is not kept behind the login screen.
            finish();
        } else if (id == R.id.nav_contactUs) {
            Intent intent = new Intent(this, AboutUs.class);
            intent.putExtra("contact_us", true);
            startActivity(intent);
        }
        // The drawer closes after every tap, including logout, where the confirmation dialog stays
        // on top.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Menu menu = navigationView.getMenu();

        // The contact-us item is shown only for organisation 1016 and hidden for all others.
        if (ORG_ID.equals("1016")) {
            menu.findItem(R.id.nav_contactUs).setVisible(true);
        } else {
            menu.findItem(R.id.nav_contactUs).setVisible(false);
        }

        // Logged out: only the login item is shown among these, and home, profile, notifications
        // and logout are hidden.
        if (token.equals("")) {
            navigationView.setCheckedItem(R.id.nav_login);
            menu.findItem(R.id.nav_login).setVisible(true);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_profile).setVisible(false);
            menu.findItem(R.id.nav_notification).setVisible(false);
            menu.findItem(R.id.nav_logout).setVisible(false);
        } else {
            menu.findItem(R.id.nav_login).setVisible(false);
            navigationView.setCheckedItem(R.id.nav_home);
        }

        // With an empty token, this sends "Bearer " with nothing after it.
        fetchMember();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Fetches ads without an Authorization header and keeps only entries whose AdType is "2". It
     * then reruns GetModules so the list is rebuilt with the ads. adData is cleared before the
     * request is sent, so a failed request leaves it empty.
     */
    public void getAds() {
        Log.e("here", ApiUtil.BASE_GET_ADS);
        adData.clear();
        AndroidNetworking.get(ApiUtil.BASE_GET_ADS)
                .setPriority(Priority.HIGH)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Response", response.toString(2));
                            if (Integer.parseInt(response.getString("code")) == 10) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    for (int  i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        // AdType is compared as a string, and other types are
                                        // skipped. Each kept entry must have all five fields; a
                                        // missing one makes getString throw, which stops the loop
                                        // partway, keeps the ads already added and skips the
                                        // GetModules rerun.
                                        if (jsonObject.getString("AdType").equals("2")) {
                                            adData.add(new AdData(jsonObject.getString("AdId"),
                                                    jsonObject.getString("AdName"),
                                                    jsonObject.getString("AdContact"),
                                                    jsonObject.getString("AdLink"),
                                                    jsonObject.getString("ImageUrl")));
                                        }
                                    }
                                }
                                // The list is rebuilt only when code is 10; any other code leaves
                                // the current adapter in place.
                                new GetModules().execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Failure only shows a message; the request is not retried.
                        Utility.ShowLongNotification(DashboardActivity.this, "Please check your internet connection");
                    }
                });
    }

    /**
     * Fetches the module list on a background thread and builds the dashboard list from it on the
     * main thread. The URL parameters are not read, and both execute calls pass none.
     */
    private class GetModules extends AsyncTask<URL, Integer, JSONObject> {

        @Override
        protected JSONObject doInBackground(URL... params) {
            HashMap<String, String> headers = new HashMap<>();
            // The token is read fresh on the worker thread. When it is empty, the header becomes
            // "Bearer " with nothing after it.
            String token = sharedPreferences.getString("token", "");
            headers.put("Content-Type", "application/json; charset=utf-8");
            headers.put("Authorization", "Bearer " + token);

            NetworkCalls networkCalls = new NetworkCalls();
            // Blocking call made off the main thread; its JSON result is handed to onPostExecute.
            return networkCalls.networkCall(0, ApiUtil.BASE_GET_MODULES, null,
                    headers, null, DashboardActivity.this,
                    null, false);
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            try {
                // A null response throws here, and execution goes to the catch, which dismisses
                // the dialog and shows the error.
                Log.e("Response", response.toString(2));
                // Dismissed before the code is checked, so any completed call closes the dialog.
                if (pd != null)
                    pd.dismiss();
                if (Integer.parseInt(response.getString("code")) == 10) {
                    moduleData.clear();
                    JSONArray jsonArray = response.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Gson maps each array element onto a ModuleData object.
                        Gson gson = new Gson();
                        moduleData.add(gson.fromJson(jsonObject.toString(), ModuleData.class));

                    }

                    ArrayList<DashboardList> dashboardLayout = new ArrayList<>();
                    // An empty module list leaves the previous adapter and rows on screen.
                    if (moduleData.size() > 0) {
                        for (int i = 0; i < moduleData.size(); i++) {
                            // Only modules whose isActive is the string "1" are shown. For
                            // example, active modules with ids "1", "4" and "9" produce rows 1 and
                            // 9, because 4 is filtered out below.
                            if (moduleData.get(i).getIsActive().equals("1")) {
                                // Some module ids are never shown on the dashboard
                                if (!moduleData.get(i).getModuleId().equals("4") &&
                                        !moduleData.get(i).getModuleId().equals("7") &&
                                        !moduleData.get(i).getModuleId().equals("8") &&
                                        !moduleData.get(i).getModuleId().equals("21") &&
                                        !moduleData.get(i).getModuleId().equals("20") &&
                                        !moduleData.get(i).getModuleId().equals("41")
                                ) {
                                    // The module id is parsed to an int. A non-numeric id throws
                                    // into the catch, and the whole rebuild is abandoned.
                                    dashboardLayout.add(new DashboardList(Integer.parseInt(moduleData.get(i).getModuleId()),
                                        moduleData.get(i).getModuleName(), moduleData.get(i).getImage()));
                                }
                            }

                        }
                        // Fixed rows are appended after the server modules: 102 for these
                        // organisations and 100 for 1016.
                        if (ORG_ID.equals("1027") || ORG_ID.equals("1031")) {
                            dashboardLayout.add(new DashboardList(102, "Facebook"));
                        }

                        if (ORG_ID.equals("1016")) {
                            dashboardLayout.add(new DashboardList(100, "Aarti"));
                        }

                        // Here the ad adapter is used only for 1016 and 1031, while
                        // setDashboardItems also includes 1033.
                        if (ORG_ID.equals("1016") || ORG_ID.equals("1031")) {
                            if (adData.size() > 0) {
                                Log.e(" new here", "here");
                                adapter = new DashboardAdapter(DashboardActivity.this, dashboardLayout, adData);
                            } else {
                                adapter = new DashboardAdapter(DashboardActivity.this, dashboardLayout);
                            }
                        } else {
                            adapter = new DashboardAdapter(DashboardActivity.this, dashboardLayout);
                        }


                        ListView dashboardList = findViewById(R.id.dashboard_list);
                        dashboardList.setAdapter(adapter);
                    }
                }
            } catch (Exception e) {
                // Any failure in parsing or building ends here, and the user sees a retry dialog.
                Log.e("Except", e.getMessage());
                pd.dismiss();
                Utility.dialog("Please try again later!", DashboardActivity.this, null);
            }
        }


    }
}
