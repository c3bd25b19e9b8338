/*
 * Shows a splash image, waits 2.5 s, then fetches an ad list on a background task and builds an ad
 * screen from it on the UI thread. When the response code is 10 and the data array is non-empty,
 * ads with AdType "1" are saved to the "userDetails" preferences, collected into adDatas, and
 * their images are copied to app-private files. The ads then appear either as a paged grid of four
 * tiles or in a ViewPager that a pausable CountDownTimer advances one page per SEC_PER_IMAGE. With
 * an empty data array, after the last pager page, or from the grid's next button, next() opens the
 * dashboard or the login screen. adDatas, sharedPreferences and cdt are shared by the task
 * callbacks, the adapter, the timer and the lifecycle methods.
 */
package com.brivotra.clubapp.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidnetworking.AndroidNetworking;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.jacksonandroidnetworking.JacksonParserFactory;
import com.brivotra.clubapp.R;
import com.brivotra.clubapp.models.AdData;
import com.brivotra.clubapp.util.ApiUtil;
import com.brivotra.clubapp.util.NetworkCalls;
import com.brivotra.clubapp.util.Utility;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.brivotra.clubapp.activities.DashboardActivity.ORG_ID;

/**
 * Activity whose fields are filled in stages: views in onCreate, ads and layout in
 * GetAds.onPostExecute, and the timer in onTimerStart.
 */
public class SplashScreen extends AppCompatActivity {
    /**
     * Holds only AdType "1" ads, in response order; the grid, redirect, the timer and the pager
     * adapter all index into it.
     */
    ArrayList<AdData> adDatas;
    SharedPreferences sharedPreferences;
    SlidingImage_Adapter adapter;
    /**
     * Milliseconds each pager page stays on screen; used as the total duration of each
     * CountDownTimer run.
     */
    int SEC_PER_IMAGE = 3000;
    int page = 0;
    ViewPager pager;
    Timer timer;
    private int delay = 3000;
    Boolean paused = false;
    /**
     * Set only by onTimerStart, so it stays null on the grid layout and before ads arrive; onPause
     * and onResume check for that.
     */
    CountDownTimer cdt;
    ImageView play_pause;
    Thread timerThread;
    /**
     * Set to false once an AdType "1" ad is found; only logged afterwards.
     */
    Boolean loaded = true;
    Boolean permission = true;
    Boolean permissionFirst = false;
    /**
     * Image URLs of the AdType "1" ads, in the same order as adDatas, handed to
     * DownloadFileFromURL.
     */
    String[] url;
    ImageView splash;

    /**
     * Grid page counter: 0 maps tiles to ads 0-3, and any other value maps them to ads 4-7.
     */
    int pageNo = 0;

    @BindView(R.id.rl_grid_view)
    RelativeLayout rlGridView;
    @BindView(R.id.rl_view_pager)
    RelativeLayout rlViewPager;

    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Binding has to follow setContentView so rlGridView and rlViewPager resolve against the
        // inflated layout.
        ButterKnife.bind(this);
        // ORG_ID "1029" never equals "1", so each image keeps the 3000 ms default.
        if (ORG_ID.equals("1"))
            SEC_PER_IMAGE = 1000;


        // The networking library is set up before any request is made.
        AndroidNetworking.initialize(getApplicationContext(), Utility.okhttp());
        AndroidNetworking.setParserFactory(new JacksonParserFactory());

        // Registered on every launch; on API 26+ a notification needs its channel to exist before
        // it can show.
        createNotificationChannel();
        pager = findViewById(R.id.viewpager);
        adDatas = new ArrayList<>();
        play_pause = findViewById(R.id.play_pause);
        splash = findViewById(R.id.splash);
        // This store holds the login token, the raw ad JSON, last_index and the paths of
        // downloaded ad images.
        sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        adDatas = new ArrayList<>();
        // A plain thread keeps the splash visible for 2.5 s, then hops to the UI thread, because
        // getAds starts an AsyncTask whose result touches views. The finally block means an
        // interrupted sleep still leads to the fetch.
        new Thread() {

            @Override
            public void run() {
                try {
                    sleep(2500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getAds();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Clearing first keeps a repeated call from appending a second copy of each ad.
     */
    public void getAds() {
        Log.e("Here", "here" + ApiUtil.BASE_GET_ADS);
        adDatas.clear();

        // THREAD_POOL_EXECUTOR lets the fetch run in parallel with other AsyncTasks instead of
        // queuing on the default serial executor.
        new GetAds().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * True when i is a valid index into adDatas. With 6 ads, 5 gives true and 6 gives false; this
     * guards the grid's fixed slots 0-7.
     */
    public boolean ifIndexExists(int i) {
        if (adDatas.size() - 1 >= i) {
            Log.e("here", i + "-->true");
            return true;
        } else {
            Log.e("here", i + "-->false");
            return false;
        }
    }

    /**
     * Builds a dialog titled with the ad's name and adds a Website, View Ad or Call button only
     * when that field is non-null and not the text "null". The dialog is shown only if at least
     * one button was added, so an ad with nothing to act on shows nothing.
     */
    public void redirect(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String AdLink = adDatas.get(i).getAdLink();
        final String AdContact = adDatas.get(i).getAdContact();
        final String AdImage = adDatas.get(i).getImageUrl();
        builder.setMessage(adDatas.get(i).getAdName());
        if (AdLink != null && !AdLink.equals("null")) {
            builder.setPositiveButton("Website", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdLink));
                    startActivity(intent);
                }
            });
        }
        if (AdImage != null && !AdImage.equals("null")) {
            builder.setNeutralButton("View Ad", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(SplashScreen.this, ZoomImageActivity.class);
                    intent.putExtra("image", AdImage);
                    startActivity(intent);
                }
            });
        }
        if (AdContact != null && !AdContact.equals("null")) {
            builder.setNegativeButton("Call", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + AdContact));
                    startActivity(intent);
                }
            });
        }
        final AlertDialog dialog = builder.create();
        if ((AdLink != null && !AdLink.equals("null")) || (AdContact != null && !AdContact.equals("null")) || (AdImage != null && !AdImage.equals("null"))) {

            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Freezes the pager countdown while the activity is hidden, so slides do not advance off
        // screen.
        if (cdt != null)
            cdt.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the stop time from the remaining span that pause() saved.
        if (cdt != null)
            cdt.resume();
    }

    /**
     * A non-empty "token" in preferences picks a dashboard; otherwise the login screen is opened.
     * ORG_ID "1029" matches none of the listed codes, so only the final branch of each check
     * is reached. Every path finishes this activity.
     */
    public void next() {
        if (!sharedPreferences.getString("token", "").equals("")) {
            if (ORG_ID.equals("1020") || ORG_ID.equals("1003") || ORG_ID.equals("1026")
                    || ORG_ID.equals("1038")) {
                startActivity(new Intent(this, DashboardActivity.class));
                finish();
            } else if (ORG_ID.equals("1036") || ORG_ID.equals("1019") || ORG_ID.equals("1004") ||
                    ORG_ID.equals("1040") || ORG_ID.equals("1002") || ORG_ID.equals("1") ||
                    ORG_ID.equals("1010") || ORG_ID.equals("1001")) {

                startActivity(new Intent(this, DashboardActivity.class));
                finish();
            } else {

                startActivity(new Intent(this, DashboardActivity.class));
                finish();
            }

        } else {
            // Without a token, only the "1012" code goes to the dashboard; every other code opens
            // the login screen.
            if (ORG_ID.equals("1012")) {
                startActivity(new Intent(this, DashboardActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            // Finishing removes the splash from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }

    /**
     * Runs one countdown of SEC_PER_IMAGE ms per page. Each finish moves the pager on and restarts
     * the same timer, until the last page finishes and next() leaves. With 3 ads and 3000 ms, page
     * 0 goes to 1 at 3 s, 1 goes to 2 at 6 s, and next() runs at 9 s.
     */
    public void onTimerStart() {
        cdt = new CountDownTimer(SEC_PER_IMAGE, 1000) {

            // The 1000 ms interval only drives this log line; page changes happen in onFinish.
            public void onTick(long millisUntilFinished) {

                Log.e("Milli-->", millisUntilFinished + "");
            }

            public void onFinish() {
                if (pager.getCurrentItem() < adDatas.size() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                    // Restarting the same instance resets its stop time to now plus SEC_PER_IMAGE.
                    cdt.start();
                } else {
                    // Cancel removes any pending handler message, so no callback fires after
                    // navigation starts.
                    cdt.cancel();
                    next();
                }
            }
        };
        cdt.start();
    }


    /**
     * Fetches the ad list off the UI thread. onPostExecute then runs on the UI thread, where it
     * parses the response and builds either the grid or the pager.
     */
    private class GetAds extends AsyncTask<URL, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(URL... urls) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json; charset=utf-8");
            NetworkCalls networkCalls = new NetworkCalls();
            // The returned JSONObject is passed unchanged to onPostExecute.
            return networkCalls.networkCall(0, ApiUtil.BASE_GET_ADS, null, headers, null, SplashScreen.this,
                    null, false);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            try {
                // If the call yields null, toString throws and the catch below shows the retry
                // dialog.
                Log.e("Response", jsonObject.toString(2));

                // "code" arrives as a string and is parsed; a non-numeric value also falls into
                // the catch. The splash image is hidden only after this parse succeeds.
                int status = Integer.parseInt(jsonObject.getString("code"));
                splash.setVisibility(View.GONE);
                if (status == 10) {
                    JSONArray data = jsonObject.getJSONArray("data");
                    if (data.length() > 0) {
                        // The whole data array is saved before any filtering by AdType.
                        sharedPreferences.edit().putString("adData", data.toString()).apply();
                        ArrayList<String> imageUrls = new ArrayList<String>();
                        // The first pass collects the image URLs of AdType "1" ads; ads of every
                        // other type are skipped in both passes.
                        for (int k = 0; k < data.length(); k++) {
                            JSONObject obj = data.getJSONObject(k);
                            if (obj.getString("AdType").equals("1")) {
                                imageUrls.add(obj.getString("ImageUrl"));
                            }
                        }
                        // The array is sized to match the list, so toArray fills it rather than
                        // allocating another.
                        url = new String[imageUrls.size()];
                        url = imageUrls.toArray(url);
                        // The second pass saves each kept ad under "image" plus its 1-based
                        // position in the full array, so keys can skip numbers. For types [2,1,1]
                        // the keys are image2 and image3. commit writes synchronously.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);
                            if (obj.getString("AdType").equals("1")) {
                                loaded = false;
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString("image" + (i + 1), obj.toString());
                                editor.commit();
                                Gson gson = new Gson();
                                // Gson maps the ad's JSON fields onto AdData, which all later
                                // lookups use.
                                adDatas.add(gson
                                        .fromJson(obj.toString(), AdData.class));

                            }
                        }
                        Log.e("loaded -- >", loaded.toString());

                        // File names Ad0, Ad1 and so on follow the order of url, so Ad0 is the
                        // first AdType "1" image.
                        new DownloadFileFromURL().execute(url);
                        Log.e("downloading-->", "true");

                        // ORG_ID "1029" matches none of these codes, so the pager branch below is
                        // the one that runs.
                        if (ORG_ID.equals("1031") || ORG_ID.equals("1033") || ORG_ID.equals("1035") || ORG_ID.equals("1001")) {
                            // Grid branch: the pager area is hidden and four image tiles plus a
                            // next button are shown.
                            rlGridView.setVisibility(View.VISIBLE);
                            rlViewPager.setVisibility(View.GONE);
                            // With attachToRoot true, inflate returns rlGridView itself, so the
                            // lookups below search the newly attached tiles.
                            View view = LayoutInflater.from(SplashScreen.this).inflate(R.layout.item_grid_image, rlGridView, true);
                            ImageView image1 = view.findViewById(R.id.iv_image1);
                            ImageView image2 = view.findViewById(R.id.iv_image2);
                            ImageView image3 = view.findViewById(R.id.iv_image3);
                            ImageView image4 = view.findViewById(R.id.iv_image4);


                            TextView next = view.findViewById(R.id.tv_next);

                            Log.e("Grid size", "" + adDatas.size());

                            // The first four ads fill the tiles; a slot without an ad keeps
                            // whatever the layout shows.
                            if (ifIndexExists(0)) {
                                Glide.with(SplashScreen.this).load(adDatas.get(0).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image1);

                            }
                            if (ifIndexExists(1)) {
                                Glide.with(SplashScreen.this).load(adDatas.get(1).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image2);

                            }
                            if (ifIndexExists(2)) {
                                Glide.with(SplashScreen.this).load(adDatas.get(2).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image3);

                            }
                            if (ifIndexExists(3)) {
                                Glide.with(SplashScreen.this).load(adDatas.get(3).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image4);

                            }

                            // Tile k opens ad k on the first page and ad k+4 on any later page.
                            // The index guard ignores taps on slots with no ad.
                            image1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (pageNo == 0) {
                                        if (ifIndexExists(0)) {
                                            redirect(0);
                                        }
                                    } else {
                                        if (ifIndexExists(4)) {
                                            redirect(4);
                                        }
                                    }
                                }
                            });
                            image2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (pageNo == 0) {
                                        if (ifIndexExists(1)) {
                                            redirect(1);
                                        }
                                    } else {
                                        if (ifIndexExists(5)) {
                                            redirect(5);
                                        }
                                    }
                                }
                            });
                            image3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (pageNo == 0) {
                                        if (ifIndexExists(2)) {
                                            redirect(2);
                                        }
                                    } else {
                                        if (ifIndexExists(6)) {
                                            redirect(6);
                                        }
                                    }
                                }
                            });
                            image4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (pageNo == 0) {
                                        if (ifIndexExists(3)) {
                                            redirect(3);
                                        }
                                    } else {
                                        if (ifIndexExists(7)) {
                                            redirect(7);
                                        }
                                    }
                                }
                            });

                            // Each press increments pageNo. Only the press that makes pageNo 1,
                            // with more than four ads, shows ads 4-7; every other press calls
                            // next(). With 6 ads, the first press shows ads 4 and 5 and hides
                            // tiles 3 and 4, and the second press leaves. With 3 ads, the first
                            // press leaves.
                            next.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pageNo++;
                                    if (adDatas.size() > 4 && pageNo > 0 && pageNo < 2) {
                                        if (ifIndexExists(4)) {
                                            Glide.with(SplashScreen.this).load(adDatas.get(4).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image1);

                                        } else {
                                            // INVISIBLE hides an empty tile but keeps its space,
                                            // so the grid shape does not shift.
                                            image1.setVisibility(View.INVISIBLE);
                                        }
                                        if (ifIndexExists(5)) {
                                            Glide.with(SplashScreen.this).load(adDatas.get(5).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image2);

                                        } else {
                                            image2.setVisibility(View.INVISIBLE);

                                        }
                                        if (ifIndexExists(6)) {
                                            Glide.with(SplashScreen.this).load(adDatas.get(6).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image3);

                                        } else {
                                            image3.setVisibility(View.INVISIBLE);

                                        }
                                        if (ifIndexExists(7)) {
                                            Glide.with(SplashScreen.this).load(adDatas.get(7).getImageUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(image4);

                                        } else {
                                            image4.setVisibility(View.INVISIBLE);

                                        }
                                    } else {
                                        next();
                                    }
                                }
                            });
                        } else {
                            // Runs only when ORG_ID equals "1". It keeps two ads starting at the
                            // saved "last_index" and stores the later index for the next launch.
                            if (ORG_ID.equals("1") && adDatas.size() > 1) {
                                // With 5 ads and a saved 3, the loop keeps ads 3 and 4 and saves
                                // 4. On the next launch it starts at 4 and fills only slot 0, slot
                                // 1 keeps 0, so ads 4 and 0 are kept and 0 is saved.
                                int last = sharedPreferences.getInt("last_index", 0);
                                int[] last_index = new int[2];
                                for (int i = last, j = 0; i < adDatas.size() && j < 2; i++, j++) {
                                    Log.d("Splash Screen", "indexes --> " + j + " -  " + i);
                                    last_index[j] = i;
                                }
                                Log.d("Splash Screen", adDatas.size() + "");
                                if (last_index[1] == -1)
                                    last_index[1] = 0;
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                // The index stored for the next launch is the second kept index.
                                editor.putInt("last_index", last_index[last_index.length - 1]);
                                editor.apply();
                                ArrayList<AdData> temp = new ArrayList<>();
                                for (int inde : last_index) {
                                    Log.d("Splash Screen", " indexes-->" + inde);
                                    temp.add(adDatas.get(inde));
                                }
                                adDatas.clear();
                                // From here adDatas refers to the two-item list, which the adapter
                                // and the timer both read.
                                adDatas = temp;
                            }


                            // The adapter counts IMAGES but reads items from adDatas; here both
                            // refer to the same list, so count and items agree.
                            adapter = new SlidingImage_Adapter(SplashScreen.this, adDatas);
                            pager.setAdapter(adapter);
                            // The timer starts after the adapter is set, so onFinish sees the
                            // right page count.
                            onTimerStart();
                        }

                        // Each touch toggles pause once, on its down event. Returning false leaves
                        // the event to the pager, so swipes still work.
                        pager.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (event.getAction() != MotionEvent.ACTION_DOWN)
                                    return false;
                                // paused mirrors the icon: a pause icon while slides run and a
                                // play icon while they are halted.
                                if (paused) {
                                    paused = false;
                                    if (cdt != null) {
                                        cdt.resume();
                                        Glide.with(SplashScreen.this).load(R.drawable.baseline_pause_circle_filled_black_24).centerCrop().into(play_pause);
                                    }
                                } else {
                                    // pause() saves the remaining time, and the handler then drops
                                    // its pending messages until resume.
                                    cdt.pause();
                                    paused = true;
                                    Glide.with(SplashScreen.this).load(R.drawable.baseline_play_circle_filled_white_black_24).centerCrop().into(play_pause);
                                }
                                return false;
                            }
                        });
                    } else {
                        // An empty data array skips the ad screen and goes straight to the next
                        // screen.
                        next();
                    }
                }

            } catch (Exception e) {
                // Any exception in parsing or view setup ends here: it logs the first stack frame
                // and shows a generic retry dialog.
                Log.e("Except hereee", e.getMessage() + e.getStackTrace()[0]);


                Utility.dialog("Please try again later!", SplashScreen.this, null);
            }

        }
    }


    /**
     * Copies each image URL, one after another on a background thread, into app-private storage as
     * Ad<i>.<ext> and records the file path in preferences under Ad<i>. Its results are those
     * files and preference entries; doInBackground returns null.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                for (int i = 0; i < f_url.length; i++) {
                    Log.e("furl _length -->", f_url.length + "");
                    URL url = new URL(f_url[i]);
                    // The content length comes from this connection, while the bytes are read
                    // through url.openStream(), which opens a second connection.
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    // getting file length
                    int lenghtOfFile = conection.getContentLength();

                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    // The extension is taken from the URL text; for a URL ending in a.png it is
                    // "png".
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url.toString());
                    // Output stream to write file
                    // MODE_PRIVATE overwrites any file with the same name from an earlier launch.
                    FileOutputStream output = openFileOutput("Ad"+i+"."+extension, Context.MODE_PRIVATE);
                    byte data[] = new byte[1024];

                    long total = 0;

                    // The progress percentage is total*100/length. A 5000-byte file gives 20 after
                    // the first 1024 bytes.
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();

                    // The path is built from getFilesDir, the same directory openFileOutput writes
                    // to.
                    Uri uri = Uri.parse( getFilesDir()+"/Ad"+i+"."+extension);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("Ad"+i, uri.toString());
                    // commit writes synchronously, which is acceptable here because this runs on
                    // the background thread.
                    editor.commit();
                }

            } catch (Exception e) {
                // The loop sits inside the try, so one failed download stops the rest of the list.
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

    }


    /**
     * Registers a default-importance channel on API 26+; earlier versions have no channels and
     * skip this.
     */
    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "jodhpurassociation";
            String description = "Club App";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("jodhpurassociation", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Countdown that can pause and resume. It posts MSG messages to a Handler and measures time
     * against SystemClock.elapsedRealtime, so wall-clock changes do not affect it. pause saves the
     * remaining milliseconds and sets a flag that makes the handler drop messages; resume rebuilds
     * the stop time from the saved span.
     */
    abstract public class CountDownTimer {

        /**
         * Total countdown duration in millis.
         */
        private final long mMillisInFuture;

        /**
         * The interval in millis that the user receives callbacks
         */
        private final long mCountdownInterval;

        /**
         * Remaining milliseconds recorded by the last pause(), read back by resume().
         */
        private long mPauseTime;

        /**
         * elapsedRealtime value at which onFinish is due.
         */
        private long mStopTimeInFuture;

        /**
         * boolean representing if the timer was cancelled
         */
        private boolean mCancelled = false;
        /**
         * While true, handleMessage returns at once; pause() leaves any pending message queued,
         * and that message is ignored.
         */
        private boolean mPaused = false;

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTimer(long millisInFuture, long countDownInterval) {
            mMillisInFuture = millisInFuture;
            mCountdownInterval = countDownInterval;
        }

        /**
         * Cancel the countdown.
         */
        public final void cancel() {
            mHandler.removeMessages(MSG);
            // Setting the flag also stops a tick that is already running from posting the next
            // message.
            mCancelled = true;
        }


        /**
         * Start the countdown.
         */
        public synchronized final CountDownTimer start() {
            // A zero or negative duration finishes at once without posting anything.
            if (mMillisInFuture <= 0) {
                onFinish();
                return this;
            }
            mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
            // The first message is sent at once, so onTick fires immediately with the full
            // remaining time.
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
            mPaused = false;
            mCancelled = false;
            return this;
        }

        /**
         * Pause the countdown.
         */
        public long pause() {
            // Stop time 10000 and now 8800 give 1200 ms remaining.
            mPauseTime = mStopTimeInFuture - SystemClock.elapsedRealtime();
            mPaused = true;
            return mPauseTime;
        }

        /**
         * Resume the countdown.
         */
        public long resume() {
            // Moves the stop time forward by the paused span. Resuming at 20000 with 1200 ms saved
            // gives a stop time of 21200. A new message is posted in place of any still pending,
            // so a resume within one interval of the pause runs one countdown, not two.
            mStopTimeInFuture = mPauseTime + SystemClock.elapsedRealtime();
            mPaused = false;
            mHandler.removeMessages(MSG);
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
            return mPauseTime;
        }


        /**
         * Callback fired on regular interval.
         *
         * @param millisUntilFinished The amount of time until finished.
         */
        abstract public void onTick(long millisUntilFinished);

        /**
         * Callback fired when the time is up.
         */
        abstract public void onFinish();


        private static final int MSG = 1;


        // handles counting down
        private Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Locks on the timer, the same monitor as the synchronized start(), so a restart
                // cannot interleave with a message being handled.
                synchronized (CountDownTimer.this) {
                    if (mPaused)
                        return;
                    final long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();

                    // Once no time is left, onFinish runs; if less than one interval remains, a
                    // single delayed message lands exactly at the end with no tick.
                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < mCountdownInterval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(MSG), millisLeft);
                    } else {
                        // With a 1000 ms interval, an onTick taking 150 ms gives a delay of 850.
                        // One taking 2300 ms gives -1300, which becomes -300 and then 700.
                        long lastTickStart = SystemClock.elapsedRealtime();
                        onTick(millisLeft);

                        // take into account user's onTick taking time to execute
                        long delay = lastTickStart + mCountdownInterval - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += mCountdownInterval;

                        if (!mCancelled) {
                            // Re-posts only if onTick did not cancel the timer.
                            sendMessageDelayed(obtainMessage(MSG), delay);
                        }
                    }
                }
            }
        };
    }


    /**
     * ViewPager adapter that inflates one pager_item page per ad, with an image plus call and web
     * buttons.
     */
    public class SlidingImage_Adapter extends PagerAdapter {


        private ArrayList<AdData> IMAGES;
        private LayoutInflater inflater;
        private Context context;


        public SlidingImage_Adapter(Context context, ArrayList<AdData> IMAGES) {
            this.context = context;
            this.IMAGES = IMAGES;
            inflater = LayoutInflater.from(context);
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added to the container.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return IMAGES.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // attachToRoot is false because the view is added to the container by hand below.
            View imageLayout = inflater.inflate(R.layout.pager_item, view, false);

            ImageView imageView = imageLayout.findViewById(R.id.image);

            ImageButton call = imageLayout.findViewById(R.id.call);
            ImageButton web = imageLayout.findViewById(R.id.web);
            Glide.with(context).load(adDatas.get(position).getImageUrl()).into(imageView);
            // A null contact or link hides its button, a non-empty one shows it, and an empty
            // string leaves the layout's default visibility.
            if (adDatas.get(position).getAdContact() == null)
                call.setVisibility(View.GONE);
            else if (!adDatas.get(position).getAdContact().equals(""))
                call.setVisibility(View.VISIBLE);
            if (adDatas.get(position).getAdLink() == null)
                web.setVisibility(View.GONE);
            else if (!adDatas.get(position).getAdLink().equals(""))
                web.setVisibility(View.VISIBLE);
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The dial URI prefixes "+91 " to the number, unlike redirect, which dials the
                    // contact as stored.
                    intent.setData(Uri.parse("tel:+91 " + adDatas.get(position).getAdContact()));
                    context.startActivity(intent);
                }
            });

            web.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(adDatas.get(position).getAdLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });


            // The returned view is the key for this page, matched by isViewFromObject.
            view.addView(imageLayout, 0);

            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the view itself, so identity is the whole match.
            return view.equals(object);
        }

        /**
         * No state is restored; pages are rebuilt from adDatas.
         */
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves nothing, so recreation rebuilds the pages from the list.
            return null;
        }

    }

}
