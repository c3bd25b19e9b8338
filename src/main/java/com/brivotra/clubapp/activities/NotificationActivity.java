/*
 * Fetches the member's notifications with the stored token as a bearer header and, on a success
 * code, turns each entry into one two-line row of title and message in a plain list. The list gets
 * its adapter only after every entry has been read. So a single entry missing its title or message
 * leaves the list empty and shows the try-again toast instead.
 */
package com.brivotra.clubapp.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.brivotra.clubapp.R;
import com.brivotra.clubapp.util.ApiUtil;
import com.brivotra.clubapp.util.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The signed-in member's notifications from the club server, one row each.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // A signed-out member has no token, so the header becomes "Bearer " with nothing after it,
        // and the server's answer decides what is shown.
        String token = getSharedPreferences("userDetails", MODE_PRIVATE).getString("token", "");
        AndroidNetworking.get(ApiUtil.BASE_NOTIFICATIONS)
                .setPriority(Priority.HIGH)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .addHeaders("Authorization", "Bearer " + token)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (Integer.parseInt(response.getString("code")) == 10) {
                                JSONArray data = response.getJSONArray("data");
                                ArrayList<String> rows = new ArrayList<>();
                                // Rows keep the server's order; an empty array still sets an
                                // adapter, giving an empty list rather than a toast.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject notification = data.getJSONObject(i);
                                    // Title and message are joined by a newline, so a row for "AGM
                                    // on Sunday" shows that title on its first line and the
                                    // message under it; a missing field throws.
                                    rows.add(notification.getString("Title") + "\n" + notification.getString("Message"));
                                }
                                ListView list = findViewById(R.id.notification_list);
                                list.setAdapter(new ArrayAdapter<>(NotificationActivity.this,
                                        android.R.layout.simple_list_item_1, rows));
                            } else {
                                Utility.ShowLongNotification(NotificationActivity.this, response.getString("message"));
                            }
                        } catch (Exception e) {
                            Log.e("Except", e.getMessage());
                            Utility.ShowLongNotification(NotificationActivity.this, "Please try again later.");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("Error", anError.getMessage());
                        Utility.ShowLongNotification(NotificationActivity.this, "Check your internet connection.");
                    }
                });
    }
}
