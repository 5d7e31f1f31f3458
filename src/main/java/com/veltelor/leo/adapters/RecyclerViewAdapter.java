/*
 * Feeds a grid of wallpapers to a RecyclerView with ad tiles mixed in. getItemViewType decides for
 * each position whether it is an ad or an image, and the matching view holder is inflated and
 * bound. Image tiles load through Glide. A failed load is counted on the Wallpaper and stored
 * through DatabaseHelper, and a tap opens FullScreenViewActivity with the whole list and the
 * tapped position. Ad slots are generated lazily and remembered in setPos; the gap between them
 * grows once and then stays fixed. Each ad tile loads a fresh AdRequest whenever it is bound.
 */
package com.veltelor.leo.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.veltelor.leo.R;
import com.veltelor.leo.activities.FullScreenViewActivity;
import com.veltelor.leo.helper.DatabaseHelper;
import com.veltelor.leo.helper.PrefManger;
import com.veltelor.leo.models.Wallpaper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";

    /**
     * Per adapter, so that every grid puts its first ad at position 6.
     */
    private int ADS_POS = 6;
    /**
     * ADS_POS grows by 3 only while it is at or below this limit, so it goes from 6 to 9 once and
     * then stays there.
     */
    private static final int ADS_POS_LIMIT = 6;


    private List<Wallpaper> wallpapersList;
    private Context context;
    private static final int TYPE_IMAGES = 1;
    private static final int TYPE_ADMOB = 2;
    private boolean addEven;
    /**
     * Holds every ad slot handed out so far, starting with the first slot at 6.
     */
    private Set<Integer> setPos = new HashSet<>();
    /**
     * The largest ad slot produced so far; getItemViewType extends it until it exceeds the
     * position asked for.
     */
    private int adsPos;

    public RecyclerViewAdapter(Context context, List<Wallpaper> wallpapersList) {
        adsPos = ADS_POS;
        this.context = context;
        this.wallpapersList = wallpapersList;
        setPos.add(ADS_POS);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v;
        switch (viewType) {
            case TYPE_IMAGES:
                v = LayoutInflater.from(context).inflate(R.layout.grid_item_photo, parent, false);
                return new ViewHolderImages(v);

            case TYPE_ADMOB:
                v = LayoutInflater.from(context).inflate(R.layout.grid_item_ads, parent, false);
                return new ViewHolderAds(v);

            default:
                // getItemViewType returns only TYPE_IMAGES and TYPE_ADMOB, so any other value
                // fails fast here.
                throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }

    }



    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case TYPE_IMAGES:
                bindImageItem(holder);
                break;
        }

        // Runs for every holder but returns at once unless the holder is an ad holder, so each
        // holder gets only its own binding.
        bindAdmobItem(holder);
    }

    private void bindAdmobItem(@NonNull RecyclerView.ViewHolder holder) {
        if(!(holder instanceof ViewHolderAds)) {
            return;
        }

        ViewHolderAds viewHolderAds = (ViewHolderAds) holder;

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("C259A5E0D52A4CF8B06F396D6B2766D6")
                .build();

        // A new request is loaded on every bind, so an ad tile scrolled back into view loads
        // again.
        viewHolderAds.mAdView.loadAd(adRequest);
    }

    private void bindImageItem(@NonNull RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ViewHolderImages)) {
            return;
        }


        final ViewHolderImages viewHolderImage = (ViewHolderImages) holder;
        // The adapter position indexes wallpapersList directly and is captured for the click
        // handler below.
        final int position = viewHolderImage.getAdapterPosition();

        final Wallpaper wallpaper = wallpapersList.get(position);

        ImageView imageView = viewHolderImage.imgLoader;

        Log.i(TAG, "getView: " + wallpaper);





        try {
            Glide.with(context).load(wallpaper.getUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Log.e(TAG, "onLoadFailed: " + wallpaper, e);
                            // The count is raised on the in-memory Wallpaper, which is then
                            // written through DatabaseHelper.Insert.
                            wallpaper.setFailedLoadCount(wallpaper.getFailedLoadCount() + 1);
                            DatabaseHelper.getInstance(context).Insert(wallpaper);
                            // Returning false lets Glide go on to show the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide set the loaded image on the view as
                            // usual.
                            return false;
                        }
                    })
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_notification)
                            .error(R.drawable.ic_broken_image_black_24dp)
                            .centerCrop()
                    )
                    // A thumbnail request of its own: Glide hands the listener above to a
                    // thumbnail(0.5f) request too, which counted each failed tile twice.
                    .thumbnail(Glide.with(context).load(wallpaper.getUrl())
                            .apply(new RequestOptions().sizeMultiplier(0.5f).centerCrop()))
                    .into(imageView);
        } catch (Exception ex) {
            // A failure while building the request is only logged, and the click listener below is
            // still attached.
            Log.e(TAG, "getView: ", ex);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every opening of the full-screen view calls interstitalAdmobInc on the
                // preferences before starting the activity.
                new PrefManger(context).interstitalAdmobInc();


                Intent i = new Intent(context, FullScreenViewActivity.class);
                i.putExtra("position", position);
                // At runtime the list must be an ArrayList of Parcelable wallpapers, or this cast
                // throws ClassCastException; FullScreenImageAdapter indexes the same list with
                // this position.
                i.putParcelableArrayListExtra("wallpapers", (ArrayList<? extends Parcelable>) wallpapersList);
                context.startActivity(i);


            }
        });
    }


    @Override
    public int getItemViewType(int position) {

        // Ad slots are produced in order up to the position asked for, also those that a jump
        // scroll skipped. With ADS_POS at 6, slot 6 is handed out, ADS_POS becomes 9, and the next
        // slot is 6 + 9 + 1 = 16. After that ADS_POS stays 9, so ads fall at 16, 26, 36 and so on.
        while (position >= adsPos) {

            if(ADS_POS <= ADS_POS_LIMIT) {
                ADS_POS += 3;
            }
            adsPos += ADS_POS + 1;
            // For example, a first call with position 30 adds 16, 26 and 36 and stops with adsPos
            // at 36, so 30 is an image slot.
            setPos.add(adsPos);
        }

        // setPos keeps every slot handed out, so an ad position gives an ad whenever it is asked for.
        if (setPos.contains(position)) {
            return TYPE_ADMOB;
        }

        return TYPE_IMAGES;
    }

    @Override
    public int getItemCount() {

        // Ad slots are not added to the count; they take positions within the wallpaper range.
        return wallpapersList.size();
    }


    private boolean isFirst(int position) {
        return position == 0;
    }

    static class ViewHolderImages extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the holder is created and reused on every bind.
         */
        ImageView imgLoader;

        ViewHolderImages(View itemView) {
            super(itemView);
            imgLoader = itemView.findViewById(R.id.imgLoader);
        }
    }

    static class ViewHolderAds extends RecyclerView.ViewHolder {
        AdView mAdView;
        ViewHolderAds(View itemView) {
            super(itemView);

            // Looked up once per holder; bindAdmobItem loads a request into it on each bind.
            mAdView = itemView.findViewById(R.id.adView);

        }
    }


}
