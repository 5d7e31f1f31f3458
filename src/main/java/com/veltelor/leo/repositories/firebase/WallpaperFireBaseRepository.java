/*
 * Reads wallpaper records from a Firebase Realtime Database path and writes back their use,
 * download and share counters, reporting results through a LoadData callback. One shared instance
 * holds the database handle used by every query. Loading attaches a lasting listener to an
 * id-ordered query, so each later change to matching records delivers the list again. A counter
 * update runs in two steps: a one-time lookup by id fetches the current remote record with its
 * key, then the chosen counter is raised on that copy and the three counts are written to its
 * node.
 */
package com.veltelor.leo.repositories.firebase;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.veltelor.leo.enums.WallpaperUpdateType;
import com.veltelor.leo.interfaces.LoadData;
import com.veltelor.leo.models.Wallpaper;
import com.veltelor.leo.repositories.Repository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WallpaperFireBaseRepository implements Repository<Wallpaper> {
    private static final String TAG = "WallpaperFireBaseReposi";
    /**
     * Created on the first getInstance call and then reused, so every caller shares one database
     * handle.
     */
    private static WallpaperFireBaseRepository instance = null;
    private FirebaseDatabase database = FirebaseDatabase.getInstance();

    public static WallpaperFireBaseRepository getInstance() {
        if (instance == null) {
            instance = new WallpaperFireBaseRepository();
        }
        return instance;
    }

    private WallpaperFireBaseRepository() {
        Log.d(TAG, "WallpaperFireBaseRepository: " + database);
    }

    @Override
    public void Insert(Wallpaper wallpaper) {
    }

    @Override
    public void InsertAll(List<Wallpaper> remoteWallpapers) {
    }

    @Override
    public void Update(Wallpaper wallpaper) {

    }

    @Override
    public List<Wallpaper> getAll() {
        return null;
    }

    @Override
    public List<Wallpaper> getAllOrderByDownload() {
        return null;
    }

    @Override
    public List<Wallpaper> getAllOrderBySetWallpaper() {
        return null;
    }

    @Override
    public List<Wallpaper> getAllOrderByShared() {
        return null;
    }

    @Override
    public int getMaxId() {
        return 0;
    }

    /**
     * Results arrive asynchronously through loadData, and they keep arriving after this method
     * returns.
     */
    public void loadRemoteData(int maxId, final LoadData loadData) {
        try {
            Log.d(TAG, "loadRemoteData: maxId = " + maxId);
            // startAt is inclusive with no end bound: maxId 5 returns ids 5, 6, 7 and on. So the
            // record at maxId is delivered again.
            Query wallpapersQuery = database.getReference("0001/0002/0003/0004")
                    .orderByChild(FirebaseConfig.ID)
                    .startAt(maxId);
            queryListener(loadData, wallpapersQuery);
        } catch (Exception e) {
            Log.e(TAG, "loadRemoteData: ", e);
        }
    }

    /**
     * The passed wallpaper supplies only its id. The callback receives the freshly read remote
     * copy, not this object.
     */
    public void updateCount(final WallpaperUpdateType wallpaperUpdateType, final Wallpaper wallpaper, final LoadData loadData) {
        Log.d(TAG, "Wallpaper: " + wallpaper);
        getNewKeyAndUpdateCount(wallpaperUpdateType, wallpaper, loadData);
    }

    /**
     * Increments one counter on the remote copy, then writes all three counts. Any type not
     * handled by the switch leaves the counts unchanged but still writes them. Example: a remote
     * downloadCount of 4 with DOWNLOAD_WALLPAPER_COUNT is sent as 5.
     */
    private void updateCountInFirebase(WallpaperUpdateType wallpaperUpdateType, final Wallpaper wallpaper, final LoadData loadData) {
        try {
            switch (wallpaperUpdateType) {
                case USE_WALLAPER_COUNT: {
                    wallpaper.incWallpaperCount();
                    break;
                }
                case DOWNLOAD_WALLPAPER_COUNT: {
                    wallpaper.incDownloadCount();
                    break;
                }
                case SHARE_WALLPAPER_COUNT: {
                    wallpaper.incShareCount();
                    break;
                }
            }
            Map<String, Object> postValues = new HashMap<String, Object>() {
                {
                    put(FirebaseConfig.USE_WALLPAPER_COUNT, wallpaper.getUseWallpaperCount());
                    put(FirebaseConfig.DOWNLOAD_COUNT, wallpaper.getDownloadCount());
                    put(FirebaseConfig.SHARE_COUNT, wallpaper.getShareCount());
                }
            };
            // updateChildren changes only the three listed fields, so other fields of the record
            // stay as they are. The key must come from getWallpapers, or child() has no node to
            // address.
            database.getReference("0001/0002/0003/0004")
                    .child(wallpaper.getKey())
                    .updateChildren(postValues);
            // The write is started but not awaited, so the callback runs before the server has
            // confirmed it.
            loadData.onLoadData(wallpaper);
        } catch (Exception e) {
            Log.e(TAG, "updateCountInFirebase: ", e);
        }
    }

    // Looks up the current remote record by id so the update uses its key and latest counts
    private void getNewKeyAndUpdateCount(final WallpaperUpdateType wallpaperUpdateType, final Wallpaper wallpaper, final LoadData callback) {
        try {
            DatabaseReference ref = database.getReference("0001/0002/0003/0004");
            // Equal startAt and endAt match only this id, read once. If nothing matches or the read
            // is cancelled, no update happens and the callback is never called.
            ref.orderByChild(FirebaseConfig.ID)
                    .startAt(wallpaper.getId())
                    .endAt(wallpaper.getId())
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            List<Wallpaper> remoteWallpapers = getWallpapers(snapshot);
                            if(remoteWallpapers.size() > 0) {
                                updateCountInFirebase(wallpaperUpdateType, remoteWallpapers.get(0), callback);
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Log.w(TAG, "Failed to read value.", databaseError.toException());
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "getNewKeyAndUpdateCount: ", e);
        }
    }

    /**
     * addValueEventListener stays registered, so onDataChange runs on the first read and again on
     * every later change to the matching records.
     */
    private void queryListener(final LoadData loadData, Query wallpapersQuery) {
        try {
            wallpapersQuery
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            try {
                                List<Wallpaper> remoteWallpapers = getWallpapers(snapshot);
                                // An empty result calls neither callback, so the caller gets no
                                // signal that nothing matched.
                                if(remoteWallpapers.size() > 0) {
                                    // Two calls follow in order: first the whole list, then its
                                    // first element. With ids ordered from maxId, that first
                                    // element is the one with the lowest id.
                                    loadData.onLoadData(remoteWallpapers);
                                    loadData.onLoadData(remoteWallpapers.get(0));
                                }
                            } catch (Exception e) {
                                Log.w(TAG, "onDataChange: " + "Remote data cannot be loaded");
                                Log.e(TAG, "onDataChange: ", e);
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            Log.w(TAG, "Failed to read value.", databaseError.toException());
                        }
                    });
        } catch (Exception e) {
            Log.e(TAG, "queryListener: ", e);
        }
    }

    @NonNull
    private List<Wallpaper> getWallpapers(@NonNull DataSnapshot snapshot) {
        List<Wallpaper> remoteWallpapers = new ArrayList<>();
        for (DataSnapshot data : snapshot.getChildren()) {
            Wallpaper w = data.getValue(Wallpaper.class);
            if(w != null) {
                w.setKey(data.getKey());
                remoteWallpapers.add(w);
            }
            Log.d(TAG, "onDataChange: " + w);
        }
        return remoteWallpapers;
    }

}
