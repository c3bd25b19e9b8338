/*
 * Builds one read-only page from the club details cached in "userDetails". The intent extra picks
 * only the heading, and the four cached values fill a single text block, one value per line.
 */
package com.brivotra.clubapp.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivotra.clubapp.R;

/**
 * About Us, or Contact Us when opened with the extra "contact_us": the club details that the
 * dashboard cached in "userDetails".
 */
public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.about_title)).setText(
                getIntent().getBooleanExtra("contact_us", false) ? "Contact Us" : "About Us");
        // Any key not yet cached reads as an empty string, so before the dashboard has stored the
        // details each line shows its label with nothing after it.
        SharedPreferences sharedPreferences = getSharedPreferences("userDetails", MODE_PRIVATE);
        ((TextView) findViewById(R.id.about_details)).setText(
                "Club year: " + sharedPreferences.getString("clubYear", "")
                        + "\nComplaints (WhatsApp): " + sharedPreferences.getString("complaintNumber", "")
                        + "\nBirthday wishes (WhatsApp): " + sharedPreferences.getString("bday", "")
                        + "\nAnniversary wishes (WhatsApp): " + sharedPreferences.getString("anni", ""));
    }
}
