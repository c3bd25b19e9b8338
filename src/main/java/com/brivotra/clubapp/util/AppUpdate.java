/*
 * Checks whether the server requires an app update and, if so, shows a dialog that cannot be
 * dismissed and sends the user to a store link. getAppUpdate reads the saved bearer token from the
 * "userDetails" preferences and sends an asynchronous GET. The listener handles the reply, and
 * nothing is returned to the caller. The passed Context must still be able to show a dialog and
 * start an activity when the reply arrives.
 */
package com.brivotra.clubapp.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

public class AppUpdate {
    public void getAppUpdate(final Context mContext) {
        SharedPreferences preferences = mContext.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
        // The empty default means the request is still sent when no token is saved, with the
        // header "Bearer " and nothing after it.
        String token = preferences.getString("token", "");
        // getAppUpdate returns at once; onResponse or onError runs later.
        AndroidNetworking.get(ApiUtil.BASE_USER_PROFILE)
                .setPriority(Priority.HIGH)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .addHeaders("Authorization", "Bearer " + token)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.e("Response HERE", response.toString());
                            // The code arrives as a string; a non-numeric value throws and lands
                            // in the catch. Only code 10 goes on, and any other code does nothing.
                            int code = Integer.parseInt(response.getString("code"));
                            if (code == 10) {
                                if (response.has("data")) {
                                    // Once "data" exists, a missing Version, ForceUpdate or
                                    // PlayStoreLink key throws JSONException and shows the retry
                                    // notification.
                                    String version = response.getJSONObject("data").getString("Version");
                                    String forceUpdate = response.getJSONObject("data").getString("ForceUpdate");
                                    final String appUrl = response.getJSONObject("data").getString("PlayStoreLink");
                                    // Dialog appears only when the server's Version differs
                                    // from the installed app's and ForceUpdate is the string "1";
                                    // any other pair does nothing.
                                    if (!version.equals(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName) && forceUpdate.equals("1")) {
                                        // Only inequality is tested, so a server Version "1.2"
                                        // against an installed "1.3", with ForceUpdate "1", still
                                        // shows the dialog.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                        builder.setTitle("Alert");
                                        builder.setMessage("Please update your app to continue.");
                                        // Back presses and outside touches cannot dismiss it; only
                                        // Ok closes it.
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent i = new Intent();
                                                i.setAction(Intent.ACTION_VIEW);
                                                i.setData(Uri.parse(appUrl));
                                                mContext.startActivity(i);
                                            }
                                        });
                                        builder.show();
                                    }

                                }

                            }
                        } catch (Exception ex) {
                            // Also catches the package-lookup exception thrown while reading the
                            // installed versionName.
                            Utility.ShowLongNotification(mContext, "Please try again later.");
                            Log.e("Except", ex.getMessage());
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network and HTTP failures are only logged; the user sees nothing and
                        // nothing retries.
                        Log.e("Error HERE", anError.getMessage());


                    }
                });
    }
}
