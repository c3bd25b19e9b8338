package com.brivotra.clubapp.contracts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of the dashboard tiles: one row per tile, its id and its name.
 */
public class DashBoard extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "dashboard.db";
    private static final int DATABASE_VERSION = 1;

    public DashBoard(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE dashboard (id INTEGER, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
