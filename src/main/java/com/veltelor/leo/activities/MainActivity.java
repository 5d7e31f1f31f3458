/*
 * Builds a fresh FragmentGridView for the chosen tab and swaps it into R.id.container. The first
 * start and every tab button both go through showTab, so the grid learns its tab only from the
 * SELECTED_TAB argument.
 */
package com.veltelor.leo.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.veltelor.leo.R;
import com.veltelor.leo.fragments.FragmentGridView;

/**
 * The launcher: three tab buttons over the wallpaper grid, which opens on tab 1.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnTab1).setOnClickListener(this);
        findViewById(R.id.btnTab2).setOnClickListener(this);
        findViewById(R.id.btnTab3).setOnClickListener(this);
        // Skipped on re-creation because the fragment manager restores the grid already in the
        // container, and a second replace would throw it away.
        if (savedInstanceState == null) {
            showTab(1);
        }
    }

    /**
     * Each tab button's tag holds the tab that it shows.
     */
    @Override
    public void onClick(View view) {
        showTab(Integer.parseInt((String) view.getTag()));
    }

    private void showTab(int selectedTab) {
        Bundle arguments = new Bundle();
        arguments.putInt("SELECTED_TAB", selectedTab);
        FragmentGridView fragment = new FragmentGridView();
        fragment.setArguments(arguments);
        // Uses replace rather than add, so only one grid sits in the container at a time. The
        // commit is asynchronous, so the fragment appears only once the main looper runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
