/*
 * Supplies the ViewPager pages for the full-screen gallery. Each page inflates a layout and loads
 * the wallpaper's URL into an ImageView with Glide. It also wires an image tap to the activity's
 * ClickListener and a back button that finishes the activity. The ImageView of each live page is
 * kept in a map keyed by position. Download, share and set-wallpaper hand that ImageView to their
 * helper tasks, and on completion record the action through WallpaperInfoUpdateHelper. Entries are
 * added in instantiateItem and dropped in destroyItem, so actions find an image view only for
 * pages the ViewPager currently holds.
 */
package com.veltelor.leo.adapters;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veltelor.leo.R;
import com.veltelor.leo.common.Triple;
import com.veltelor.leo.dialogs.DialogWpTypeSelector;
import com.veltelor.leo.enums.WallpaperUpdateType;
import com.veltelor.leo.enums.WpTypes;
import com.veltelor.leo.helper.DownloadHelper;
import com.veltelor.leo.helper.ImageShareHelper;
import com.veltelor.leo.helper.WallpaperHelper;
import com.veltelor.leo.helper.WallpaperInfoUpdateHelper;
import com.veltelor.leo.interfaces.ClickListener;
import com.veltelor.leo.interfaces.TaskComplete;
import com.veltelor.leo.interfaces.WpTypeSelector;
import com.veltelor.leo.models.Wallpaper;

import java.util.List;

public class FullScreenImageAdapter extends PagerAdapter {
    private static final String TAG = "FullScreenImageAdapter";


    private Activity _activity;
    private List<Wallpaper> _wallpapers;
    private ClickListener clickListener;
    /**
     * Maps each instantiated page's position to its ImageView; SparseArray.get returns null for a
     * position with no live page.
     */
    private SparseArray<ImageView> instantiatedViewsSparsedArray;

    /**
     * Must be set before the first image tap, because the tap handler calls it without a null
     * check.
     */
    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    // constructor
    public FullScreenImageAdapter(Activity activity,
                           List<Wallpaper> wallpapers) {
        this._activity = activity;
        this._wallpapers = wallpapers;
        instantiatedViewsSparsedArray = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return this._wallpapers.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page key returned by instantiateItem is the inflated layout itself, so an identity
        // comparison is enough.
        return view == object;
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {

        LayoutInflater inflater = (LayoutInflater) _activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View viewLayout = null;
        if (inflater != null) {
            // attachToRoot is false because the view is added to the container explicitly below,
            // as PagerAdapter requires.
            viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
                    false);


        }

        final Wallpaper wallpaper = _wallpapers.get(position);
        Log.d(TAG, "instantiateItem: " + wallpaper);
        ImageView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);
        // thumbnail(0.5f) shows a half-size load first. The placeholder stays until either load
        // arrives, and the error drawable replaces it on failure.
        Glide.with(_activity).load(wallpaper.getUrl()).thumbnail(0.5f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_notification)
                        .error(R.drawable.ic_broken_image_black_24dp)
                )
                .into(imgDisplay);
        instantiatedViewsSparsedArray.append(position, imgDisplay);

        imgDisplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClickListener();
            }
        });




        setupBackButton(viewLayout, position);


        // The returned layout is the key later passed back to isViewFromObject and destroyItem.
        container.addView(viewLayout);
        return viewLayout;
    }

    public void downloadImage(final int pos) {

        Wallpaper w = _wallpapers.get(pos);
        // A wallpaper that is already downloaded only gets a toast, and no task is started.
        if(w.isDownloaded()) {
            Toast.makeText(_activity, _activity.getString(R.string.already_download), Toast.LENGTH_SHORT).show();
            return;
        }



        // The helper receives the live ImageView for pos, not the URL; pos is final so the
        // callback can read the same wallpaper again.
        new DownloadHelper(new Triple<Application, Wallpaper, TaskComplete>(_activity.getApplication(), w,
                new TaskComplete() {
                    @Override
                    public void onComplete() {


                        Toast.makeText(_activity, _activity.getString(R.string.img_downloaded),
                                Toast.LENGTH_SHORT).show();

                        new WallpaperInfoUpdateHelper(_activity, WallpaperUpdateType.DOWNLOAD_WALLPAPER_COUNT).execute(
                                _wallpapers.get(pos));

                    }
                })).execute(instantiatedViewsSparsedArray.get(pos));

    }

    public void shareImage(final int pos) {
        // The activity must be a FragmentActivity or this cast throws ClassCastException; unlike
        // setWallpaper, nothing here catches it.
        new ImageShareHelper(((FragmentActivity) _activity).getSupportFragmentManager(),
                _activity.getApplication(), new TaskComplete() {
            @Override
            public void onComplete() {
                new WallpaperInfoUpdateHelper(_activity,
                        WallpaperUpdateType.SHARE_WALLPAPER_COUNT).execute(
                        _wallpapers.get(pos));

            }
        }).execute(instantiatedViewsSparsedArray.get(pos));
    }


    public void setWallpaper(final int pos) {

        // The try covers only creating and showing the dialog; the selection and completion
        // callbacks run later, outside it.
        try {
            DialogWpTypeSelector.newInstance(new WpTypeSelector() {
                @Override
                public void onWpTypeSelected(WpTypes type) {
                    new WallpaperHelper(new Triple<Application, WpTypes, TaskComplete>(
                            _activity.getApplication(), type, new TaskComplete() {
                        @Override
                        public void onComplete() {

                            new WallpaperInfoUpdateHelper(_activity, WallpaperUpdateType.USE_WALLAPER_COUNT).execute(
                                    _wallpapers.get(pos));

                            // Closes the gallery once the wallpaper has been applied and recorded.
                            _activity.finish();
                        }
                    })).execute(instantiatedViewsSparsedArray.get(pos));
                }
            }).show(((FragmentActivity) _activity).getSupportFragmentManager(), "fragment_wp_type_selector");
        }
        catch (Exception e) {
            Toast.makeText(_activity, _activity.getString(R.string.msg_unknown_error), Toast.LENGTH_SHORT).show();
        }


    }


    private void setupBackButton(View layout, final int position) {
        Button b = layout.findViewById(R.id.btnBack);
        // Drawable alpha runs from 0 to 255, so 50 leaves the button background at about a fifth
        // of full opacity.
        b.getBackground().setAlpha(50);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _activity.finish();
            }
        });
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        // The page layout's root must be a RelativeLayout, or this cast throws.
        container.removeView((RelativeLayout) object);
        // Dropping the entry stops later actions from reaching an ImageView that is no longer in
        // the pager.
        instantiatedViewsSparsedArray.remove(position);

    }
}
