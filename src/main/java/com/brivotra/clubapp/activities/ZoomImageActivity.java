/*
 * Shows one image, loaded from the address passed in the "image" extra, in a single view.
 */
package com.brivotra.clubapp.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.brivotra.clubapp.R;

/**
 * Shows the image whose address comes in the extra "image".
 */
public class ZoomImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);
        ImageView image = findViewById(R.id.zoom_image);
        // Without the extra the address is null, which Glide treats as a failed load, so the
        // "none" placeholder shows.
        Glide.with(this).load(getIntent().getStringExtra("image")).error(R.drawable.none).into(image);
    }
}
