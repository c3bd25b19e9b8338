/*
 * Feeds a RecyclerView laid out by a StaggeredGridLayoutManager with dashboard entries from a list
 * of DashboardList items. getItemViewType sends the entry whose id is 45 to a profile header
 * layout and every other entry to a tile layout, onCreateViewHolder builds the matching holder,
 * and onBindViewHolder casts to it by the same type number. The header reads the member's name and
 * picture address from the "userDetails" shared preferences on each bind and uses the entry's
 * image as its background, while tiles load their image through Glide and scale it to about a
 * third of the screen width. A tap on either kind builds a DashboardIntent from the entry's id and
 * text and starts it when one is returned, and the first tile can also show an advert carousel
 * backed by adData.
 */
package com.brivotra.clubapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ImageClickListener;
import com.synnapps.carouselview.ImageListener;
import com.brivotra.clubapp.R;
import com.brivotra.clubapp.models.AdData;
import com.brivotra.clubapp.util.DashboardIntent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import static com.brivotra.clubapp.activities.DashboardActivity.ORG_ID;

public class NewDashboard2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set to the caller's list itself rather than a copy, so the counts and binds below read
     * whatever that list holds at the time.
     */
    ArrayList<DashboardList> items = new ArrayList<>();
    Context mContext;
    /**
     * Overwritten from shared preferences each time the profile header is bound.
     */
    String member_name, member_image_url;
    int[] sampleImages = {R.drawable.a1, R.drawable.a2, R.drawable.a3};
    /**
     * May be null, in which case the carousel stays hidden on every tile.
     */
    ArrayList<AdData> adData;

    /**
     * Only the context, the entry list and the ad list are stored; spanCount and the two member
     * values passed here are not kept.
     */
    public NewDashboard2Adapter(@NonNull Context context, int spanCount, @NonNull ArrayList<DashboardList> items, ArrayList<AdData> adData, String member_name, String member_image_url) {
        this.adData = adData;
        mContext = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflate the view and return the suitable viewholder class instance
        View view;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Type 0 is the profile header, matching what getItemViewType returns for id 45.
        if (viewType == 0) {
            view = inflater.inflate(R.layout.profile_item, parent, false);
            view.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {

                            // On each pre-draw the header is made full-span so it stretches across
                            // every column, given 10 px margins, and the layout manager is told to
                            // redo its span assignments. The casts need the parent to be a
                            // RecyclerView with a StaggeredGridLayoutManager, otherwise they
                            // throw. Returning true lets the draw go ahead, and this listener
                            // stays registered.
                            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

                            layoutParams.setFullSpan(true);
                            layoutParams.setMargins(10, 10, 10, 10);

                            ((StaggeredGridLayoutManager) ((RecyclerView) parent).getLayoutManager()).invalidateSpanAssignments();

                            return true;
                        }
                    }
            );
            return new ProfileViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.dashboard2_item, parent, false);
            view.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            // Removes itself on the first pre-draw and lets that draw proceed.
                            view.getViewTreeObserver().removeOnPreDrawListener(this);
                            return true;
                        }
                    }
            );
            return new ViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, entries with ids 45, 12 and 7 get types 0, 2 and 2.
        if (items.get(position).getId() == 45) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int listPosition) {
        final DashboardList item = items.get(listPosition);
        // This is the type the holder was created with, so the casts in each case match the holder
        // class built in onCreateViewHolder.
        int itemType = holder.getItemViewType();

        switch (itemType) {
            case 0://Profile

                ProfileViewHolder profileViewHolder = (ProfileViewHolder) holder;
                if (item != null) {
                    // Any exception while filling the header is caught and dropped, leaving
                    // whatever parts were already set.
                    try {
                        if (item.getId() == 45) {
                            // Full width and content height; the same params are reapplied when
                            // the background bitmap arrives.
                            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            profileViewHolder.rlProfileSection.setLayoutParams(params);
                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("userDetails", Context.MODE_PRIVATE);
                            // Both reads fall back to the given default when the key is missing.
                            member_name = sharedPreferences.getString("username", "");
                            member_image_url = sharedPreferences.getString("imageUrl", "");


                            // The literal text "null" is treated like a missing image, so no
                            // background load starts.
                            if (item.getImage() != null && !item.getImage().equals("null")) {
                                // A SimpleTarget is used because the bitmap becomes the layout's
                                // background, which an ImageView target could not set.
                                Glide.with(mContext).load(item.getImage()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        Drawable dr = new BitmapDrawable(mContext.getResources(), resource);
                                        profileViewHolder.rlProfileSection.setLayoutParams(params);
                                        profileViewHolder.rlProfileSection.setBackground(dr);
                                    }
                                });
                            }

                            // A stored value of "null" falls back to the bundled placeholder
                            // drawable.
                            if (member_image_url != null && !member_image_url.equals("null")) {
                                Glide.with(mContext).load(member_image_url).into(profileViewHolder.civ_profile_image);
                            } else {
                                Glide.with(mContext).load(R.drawable.none).into(profileViewHolder.civ_profile_image);
                            }
                            profileViewHolder.tv_member_name.setText(member_name);
                        }
                    } catch (Exception e) {
                    }

                }
                // The listener is set even for a null entry; the check inside then makes the tap
                // do nothing. When getIntent returns null no activity starts.
                profileViewHolder.rlProfileSection.setOnClickListener(v -> {
                    if (item != null) {
                        Intent intent;

                        intent = new DashboardIntent(mContext, item.getId(), item.getText()).getIntent();

                        if (intent != null) {
                            mContext.startActivity(intent);
                        }
                    }
                });


                break;
            case 2:
                ViewHolder viewHolder = (ViewHolder) holder;
                // The carousel appears only on the entry at position 0, for the three listed
                // organisation ids, and only when adData is present; every other bind hides it, so
                // a recycled holder does not keep a carousel shown by an earlier bind.
                if ((ORG_ID.equals("1016") || ORG_ID.equals("1031") || ORG_ID.equals("1033")) && listPosition == 0 && adData != null) {
                    viewHolder.carouselView.setVisibility(View.VISIBLE);
                    // One carousel page per ad, so page positions index straight into adData.
                    viewHolder.carouselView.setPageCount(adData.size());
                } else {
                    viewHolder.carouselView.setVisibility(View.GONE);
                }
                // Both carousel listeners are set on every bind, even when the carousel is hidden,
                // and read adData by page position.
                viewHolder.carouselView.setImageListener(new ImageListener() {
                    @Override
                    public void setImageForPosition(int position, ImageView imageView) {
                        Log.e("here image url", adData.get(position).getImageUrl());
                        Glide.with(mContext).load(adData.get(position).getImageUrl()).thumbnail(0.5f).into(imageView);
                    }
                });

                viewHolder.carouselView.setImageClickListener(new ImageClickListener() {
                    @Override
                    public void onClick(final int position) {
                        // The dialog shows the ad's name, with a Website button when a link exists
                        // and a Call button when a contact exists, again treating the text "null"
                        // as absent.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setMessage(adData.get(position).getAdName());
                        if (adData.get(position).getAdLink() != null && !adData.get(position).getAdLink().equals("null")) {
                            builder.setPositiveButton("Website", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adData.get(position).getAdLink()));
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                        if (adData.get(position).getAdContact() != null && !adData.get(position).getAdContact().equals("null")) {
                            builder.setNegativeButton("Call", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // ACTION_DIAL opens the dialer with the number filled in
                                    // rather than placing the call.
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + adData.get(position).getAdContact()));
                                    mContext.startActivity(intent);
                                }
                            });
                        }

                        final AlertDialog dialog = builder.create();
                        // The dialog is shown only when at least one button was added, so tapping
                        // an ad with neither link nor contact does nothing.
                        if ((adData.get(position).getAdLink() != null && !adData.get(position).getAdLink().equals("null"))
                                || (adData.get(position).getAdContact() != null && !adData.get(position).getAdContact().equals("null"))) {
                            dialog.show();
                        }


                    }
                });

                try {
                    // A recycled holder drops its earlier tile's pending load, so that bitmap
                    // cannot land on this tile.
                    if (viewHolder.imageTarget != null)
                        Glide.clear(viewHolder.imageTarget);
                    // Tiles with no image skip the sizing and loading below, so nothing here
                    // changes their image view.
                    if (item.getImage() != null) {
                        if (item.getId() != 45) {

                            // The cast needs mContext to be an Activity. Any other context throws
                            // here, the catch below logs it, and the tile's image and click
                            // handler stay unset.
                            DisplayMetrics displayMetrics = new DisplayMetrics();
                            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);


                            // Example: on a screen 1080 px wide, width is 1068 and the image width
                            // becomes 1068 / 3 - 30 = 356 - 30 = 326 px, using integer division.
                            int width = displayMetrics.widthPixels - 12;

                            viewHolder.image.getLayoutParams().width = (width / 3) - 30;
                            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            viewHolder.image.setPadding(10, 10, 10, 10);
                            viewHolder.image.setVisibility(View.VISIBLE);
                            // The target is kept on the holder so the next bind of this holder can
                            // clear this load. DiskCacheStrategy.ALL caches both the source and
                            // the transformed image on disk.
                            viewHolder.imageTarget = Glide.with(mContext).load(item.getImage()).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // The width set above is used, because a cached bitmap can
                                    // arrive during this bind, before the view is laid out.
                                    Bitmap b = scaleToFitWidth(resource, viewHolder.image.getLayoutParams().width);
                                    viewHolder.image.setImageBitmap(b);
                                }


                                // Left empty, so clearing the load leaves the previous bitmap on
                                // the view until a new one is set.
                                @Override
                                public void onLoadCleared(Drawable placeholder) {

                                }
                            });
                        }
                    }

                    viewHolder.image.setOnClickListener(v -> {
                        if (item != null) {
                            DashboardIntent dashboardIntent = new DashboardIntent(mContext, item.getId(), item.getText());
                            Intent intent = dashboardIntent.getIntent();
                            if (intent != null) {
                                mContext.startActivity(intent);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("Except", e.getMessage());
                }
                break;
        }

    }

    /**
     * Scales to the given width and keeps the aspect ratio, truncating the height. Example: a 600
     * x 400 bitmap scaled to width 326 gives factor 326 / 600 ≈ 0.543 and height (int) 217.3 =
     * 217. createScaledBitmap throws when the width or the resulting height is not positive.
     */
    public static Bitmap scaleToFitWidth(Bitmap b, int width) {
        float factor = width / (float) b.getWidth();
        Log.d("DashboardAdapter2", "factor" + factor);
        return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);
    }


    @Override
    public int getItemCount() {
        // The count includes the profile entry, since it sits in the same list as the tiles.
        return items.size();
    }

    /**
     * Holder for the tile layout; its carousel is only shown by the position-0 rule in
     * onBindViewHolder.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {

        CarouselView carouselView;
        ImageView image;
        /**
         * The last Glide target started for this holder, or null before its first image load;
         * onBindViewHolder clears it before starting a new one.
         */
        SimpleTarget<Bitmap> imageTarget;

        public ViewHolder(View v) {
            super(v);
            carouselView = v.findViewById(R.id.carouselView);
            image = v.findViewById(R.id.imageView);
        }
    }

    /**
     * Holder for the full-span profile header, with a background layout, a round member picture
     * and the member's name.
     */
    protected class ProfileViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlProfileSection;
        CircleImageView civ_profile_image;
        TextView tv_member_name;

        public ProfileViewHolder(@NonNull View itemView) {
            super(itemView);
            rlProfileSection = itemView.findViewById(R.id.rl_profile_section);
            civ_profile_image = itemView.findViewById(R.id.civ_profile_image);
            tv_member_name = itemView.findViewById(R.id.tv_member_name);
        }
    }
}
