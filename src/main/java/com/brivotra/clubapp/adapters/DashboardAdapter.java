/*
 * Feeds the dashboard list from a list of tiles, inflating a row view only when the list has none
 * to reuse and then filling in its name and image. Row count, item lookups and item ids all come
 * from the tile list. The id returned for a row is the tile's module id, not its position.
 */
package com.brivotra.clubapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivotra.clubapp.R;
import com.brivotra.clubapp.models.AdData;

import java.util.ArrayList;

/**
 * The dashboard tiles, one row each with the tile's image and name. A tile with no image shows
 * the "none" placeholder.
 */
public class DashboardAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<DashboardList> items;
    // Handed in by the organisations that run dashboard ads; the rows here are the tiles alone.
    ArrayList<AdData> adData;

    public DashboardAdapter(Context context, ArrayList<DashboardList> items) {
        mContext = context;
        this.items = items;
    }

    public DashboardAdapter(Context context, ArrayList<DashboardList> items, ArrayList<AdData> adData) {
        this(context, items);
        this.adData = adData;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous tile's name and image, so both are set again
        // below on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dashboard_item, parent, false);
        }
        DashboardList item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tile_name)).setText(item.getText());
        ImageView image = convertView.findViewById(R.id.tile_image);
        // Both null and the literal text "null" count as no image; an address that fails to load
        // falls back to the same placeholder through error().
        if (item.getImage() != null && !item.getImage().equals("null")) {
            Glide.with(mContext).load(item.getImage()).error(R.drawable.none).into(image);
        } else {
            Glide.with(mContext).load(R.drawable.none).into(image);
        }
        return convertView;
    }
}
