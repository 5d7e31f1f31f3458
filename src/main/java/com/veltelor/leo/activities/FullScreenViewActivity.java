/*
 * Shows the wallpapers passed in by intent as a swipeable full-screen gallery, opening on the
 * tapped position. A floating button opens a toolbar with download, set-as-wallpaper, share and
 * close. Both the button and a tap on the image toggle that toolbar, and every path keeps the
 * isShow flag and the button's alpha in step. Toolbar actions run on the ViewPager's current page
 * through FullScreenImageAdapter. A download first requests a runtime permission and goes on in
 * onPermissionsGranted, and an interstitial ad is requested on creation.
 */
package com.veltelor.leo.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.veltelor.leo.R;
import com.veltelor.leo.adapters.FullScreenImageAdapter;
import com.veltelor.leo.components.FABToolbarLayout;
import com.veltelor.leo.helper.AbsRuntimePermission;
import com.veltelor.leo.interfaces.ClickListener;
import com.veltelor.leo.models.Wallpaper;

import java.util.ArrayList;

public class FullScreenViewActivity extends AbsRuntimePermission implements View.OnClickListener {
    private static final String TAG = "FullScreenViewActivity";

    /**
     * onClick passes this request code to requestAppPermissions and onPermissionsGranted matches
     * it again, so both must use this constant.
     */
    private static final int REQUEST_PERMISSION_WRITE_PHOTO = 100;
    /**
     * The button is dimmed to 0.2 while the toolbar is open and set back to 0.6 when it closes.
     */
    private static final float FAB_ALPHA_HIDE = 0.2f;
    private static final float FAB_ALPHA_SHOW = 0.6f;

    private FABToolbarLayout fabToolbar;

    private View fab;
    /**
     * True while the toolbar is open; every place that shows or hides the toolbar also sets this.
     */
    private boolean isShow;

    private FullScreenImageAdapter adapter;

    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because window features cannot be
        // requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_view);

        viewPager = findViewById(R.id.pager);

        Intent i = getIntent();
        int position = i.getIntExtra("position", 0);


        // The caller must supply this extra, because the adapter calls size() on the list.
        ArrayList<Wallpaper> wallpapers = i.getParcelableArrayListExtra("wallpapers");


        Log.d(TAG, "onCreate: wallpapers = " + wallpapers);

        adapter = new FullScreenImageAdapter(this, wallpapers);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so that the requested position falls within the adapter's page
        // count.
        viewPager.setCurrentItem(position);



        // Assigns fab and fabToolbar, which the image-tap listener below reads.
        addFabToolbar();

        adapter.setClickListener(new ClickListener() {
            @Override
            public void onClickListener() {
                // An image tap flips the toolbar. If it is open, it closes and the button is
                // restored; if it is closed, the button is dimmed and the toolbar opens.
                if(isShow) {
                    fabToolbar.hide();
                    fab.setAlpha(FAB_ALPHA_SHOW);
                }
                else {
                    fab.setAlpha(FAB_ALPHA_HIDE);
                    fabToolbar.show();
                }

                isShow = !isShow;
            }
        });

        setupAdmob();

    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Only the write-permission request code starts a download. It uses the page showing at
        // this moment, which can differ from the page showing when Download was tapped.
        if(requestCode == REQUEST_PERMISSION_WRITE_PHOTO) {
            adapter.downloadImage(viewPager.getCurrentItem());
        }
    }

    private void setupAdmob() {
        final InterstitialAd mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstital_ads));
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("C259A5E0D52A4CF8B06F396D6B2766D6")
                .build();
        mInterstitialAd.loadAd(adRequest);
        // The interstitial is shown as soon as it finishes loading, so it appears once per
        // creation of this activity.
        mInterstitialAd.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });
    }

    private void addFabToolbar() {
        fabToolbar = findViewById(R.id.fabtoolbar);
        View tbDownload = findViewById(R.id.fabTbDownload);
        View tbSetWp = findViewById(R.id.fabTbSetWallpaper);
        View tbShare = findViewById(R.id.fabTbShare);
        View tbClose = findViewById(R.id.fabTbClose);

        fab = findViewById(R.id.fabtoolbar_fab);
        fab.setAlpha(FAB_ALPHA_SHOW);
        // The button only opens the toolbar; it is closed in onClick or by an image tap.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fab.setAlpha(FAB_ALPHA_HIDE);
                fabToolbar.show();
                isShow = true;
            }
        });

        tbDownload.setOnClickListener(this);
        tbSetWp.setOnClickListener(this);
        tbShare.setOnClickListener(this);
        // The close button shares onClick but has no case in the switch, so all it does is hide
        // the toolbar.
        tbClose.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Every toolbar button first closes the toolbar and resets the button, whatever action
        // follows.
        int currentItem = viewPager.getCurrentItem();
        fabToolbar.hide();
        fab.setAlpha(FAB_ALPHA_SHOW);
        isShow = false;
        switch (view.getId()) {
            case R.id.fabTbDownload:
                // The download is not started here; the adapter's download runs from
                // onPermissionsGranted once the permission is held.
                requestAppPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        R.string.msg,
                        REQUEST_PERMISSION_WRITE_PHOTO);
                break;
            case R.id.fabTbSetWallpaper:
                adapter.setWallpaper(currentItem);
                break;
            case R.id.fabTbShare:
                adapter.shareImage(currentItem);
                break;

        }
    }
}
