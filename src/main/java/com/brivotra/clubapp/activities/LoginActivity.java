/*
 * Sends the typed login name and password as a JSON body to the login address and, on a success
 * code, stores the returned token and moves on to the dashboard. The token is written before the
 * dashboard starts, since that screen reads it from the same preferences file. Any other code
 * shows the server's own message. An unreadable answer or a failed request shows a generic toast
 * instead.
 */
package com.brivotra.clubapp.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.brivotra.clubapp.R;
import com.brivotra.clubapp.util.ApiUtil;
import com.brivotra.clubapp.util.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a member in. The token the server answers is kept as "token" in "userDetails", which
 * every other screen reads.
 */
public class LoginActivity extends AppCompatActivity {
    EditText loginName;
    EditText password;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        loginName = findViewById(R.id.et_login);
        password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    public void login() {
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("LoginName", loginName.getText().toString());
            jsonRequest.put("Password", password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post(ApiUtil.BASE_LOGIN)
                .setPriority(Priority.HIGH)
                .addJSONObjectBody(jsonRequest)
                .addHeaders("Content-Type", "application/json; charset=utf-8")
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The code arrives as a string and is parsed here; 10 is the only
                            // value treated as success, and a missing or non-numeric code throws
                            // into the catch below, which gives the try-again toast.
                            if (Integer.parseInt(response.getString("code")) == 10) {
                                // apply() updates the in-memory preferences at once and writes to
                                // disk later, so the dashboard started next already sees the
                                // token.
                                sharedPreferences.edit()
                                        .putString("token", response.getJSONObject("data").getString("Token"))
                                        .apply();
                                startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                                // Finishing removes the login screen from the back stack, so Back
                                // from the dashboard does not return here.
                                finish();
                            } else {
                                Utility.ShowLongNotification(LoginActivity.this, response.getString("message"));
                            }
                        } catch (Exception e) {
                            Log.e("Except", e.getMessage());
                            Utility.ShowLongNotification(LoginActivity.this, "Please try again later.");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Reached when the request itself fails rather than the answer being
                        // unreadable; the toast is the same whatever the cause.
                        Log.e("Error", anError.getMessage());
                        Utility.ShowLongNotification(LoginActivity.this, "Check your internet connection.");
                    }
                });
    }
}
