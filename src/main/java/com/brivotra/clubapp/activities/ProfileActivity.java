package com.brivotra.clubapp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.brivotra.clubapp.R;

/**
 * The signed-in member's name and picture, as the dashboard cached them in "userDetails".
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        SharedPreferences sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        ((TextView) findViewById(R.id.profile_name)).setText(sharedPreferences.getString("username", ""));
        ImageView profileImage = findViewById(R.id.profile_image);
        // As in the drawer header, a URL of 10 characters or fewer counts as no picture.
        String imageUrl = sharedPreferences.getString("imageUrl", "");
        if (imageUrl.length() > 10) {
            Glide.with(this).load(imageUrl).dontAnimate().error(R.drawable.none).into(profileImage);
        } else {
            Glide.with(this).load(R.drawable.none).into(profileImage);
        }
    }
}
