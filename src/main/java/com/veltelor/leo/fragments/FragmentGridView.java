/*
 * Shows the locally stored wallpapers in a three-column grid, in the order chosen by the
 * SELECTED_TAB argument. onCreateView reads the tab, and init fills the grid from the database at
 * once. init then starts a remote load whose callback refills the same list in place and notifies
 * the adapter. Because the adapter holds that list, the refresh must clear it and add to it rather
 * than assign a new one.
 */
package com.veltelor.leo.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltelor.leo.R;
import com.veltelor.leo.adapters.RecyclerViewAdapter;
import com.veltelor.leo.helper.DatabaseHelper;
import com.veltelor.leo.helper.FirebaseLoadHelper;
import com.veltelor.leo.interfaces.TaskComplete;
import com.veltelor.leo.models.Wallpaper;

import java.util.ArrayList;
import java.util.List;

public class FragmentGridView extends Fragment {

    private static final String TAG = "FragmentGridView";
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    private DatabaseHelper databaseHelper;
    /**
     * After init this list is shared with the adapter; from then on it is only cleared and
     * refilled, never reassigned.
     */
    private List<Wallpaper> wallpapers = new ArrayList<>();

    public FragmentGridView() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Tab 2 uses the set-wallpaper ordering and tab 3 the download ordering; 1 and any other
     * value, such as 0 or 4, return getAll. databaseHelper must already be assigned, which init
     * does before calling this.
     */
    public List<Wallpaper> loadData(int selectedTab) {
        List<Wallpaper> wallpapers;
        if (selectedTab == 1) {
            wallpapers = databaseHelper.getAll();
        } else if (selectedTab == 2) {
            wallpapers = databaseHelper.getAllOrderBySetWallpaper();
        } else if (selectedTab == 3) {
            wallpapers = databaseHelper.getAllOrderByDownload();
        } else {
            wallpapers = databaseHelper.getAll();
        }

        return wallpapers;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_gridview, container, false);
        // Without arguments the grid defaults to tab 1; if the arguments lack the key, getInt
        // returns 0, which loadData also treats as the full list.
        int selectedTab = 1;
        if (getArguments() != null) {
            selectedTab = getArguments().getInt("SELECTED_TAB");
        }
        init(v, selectedTab);
        return v;
    }

    private void init(View v, final int selectedTab) {
        recyclerView = v.findViewById(R.id.recycle_grid_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            // View type 1 takes one column, every other type spans the full row
            @Override
            public int getSpanSize(int position) {
                // With 3 columns, a type-1 item fills one third of a row, while any other type
                // takes a whole row of its own.
                return (recyclerViewAdapter.getItemViewType(position) != 1) ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        // Must be set before loadData, which reads from it.
        databaseHelper = DatabaseHelper.getInstance(getContext());
        wallpapers = loadData(selectedTab);
        recyclerViewAdapter = new RecyclerViewAdapter(getContext(), wallpapers);
        recyclerView.setAdapter(recyclerViewAdapter);

        // The callback runs only when new wallpapers were stored, so otherwise the grid keeps its
        // first contents.
        FirebaseLoadHelper.load(getContext(), new TaskComplete() {
            @Override
            public void onComplete() {
                wallpapers.clear();
                // Like loadData, every tab other than 2 and 3 gets the full list.
                if (selectedTab != 2 && selectedTab != 3) {
                    wallpapers.addAll(databaseHelper.getAll());
                }

                if (selectedTab == 2) {
                    wallpapers.addAll(databaseHelper.getAllOrderBySetWallpaper());
                }

                if (selectedTab == 3) {
                    wallpapers.addAll(databaseHelper.getAllOrderByDownload());
                }

                recyclerView.setAdapter(recyclerViewAdapter);
                // notifyDataSetChanged redraws every item because the whole list was rebuilt.
                recyclerViewAdapter.notifyDataSetChanged();
                recyclerView.invalidate();
                Log.d(TAG, "onComplete: Firebasedata loaded " + wallpapers);
            }
        });
    }
}
