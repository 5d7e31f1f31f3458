/*
 * Shows an indeterminate progress spinner in a dialog fragment whose window is centred and
 * stretched to almost the full display width. The layout is inflated in onCreateView, the spinner
 * is set to indeterminate in onViewCreated, and the window size is applied in onResume each time
 * the dialog comes back to the foreground.
 */
package com.veltelor.leo.dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.veltelor.leo.R;

public class DialogProgressBar extends DialogFragment {
    private static final String TAG = "DialogProgressBar";
    public DialogProgressBar() { }

    public static DialogProgressBar newInstance() {
        return new DialogProgressBar();
    }

    @Override
    public void onResume() {
        // Sizing runs on every resume, so the width is taken from the display metrics current at
        // that moment.
        setSize();
        super.onResume();
    }

    private void setSize() {
        // Returns early and keeps the default window size when there is no window or the fragment
        // has no activity.
        if (getDialog().getWindow() == null) return;
        if (getActivity() == null) return;

        DisplayMetrics metrics = new DisplayMetrics();
        // Display width minus a 50px margin
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int displayWidth = metrics.widthPixels;
        // For example, a 1080px-wide display gives a 1030px dialog; the value is raw pixels, not
        // density-independent.
        int width = displayWidth - 50;

        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        getDialog().getWindow().setGravity(Gravity.CENTER);

        // Keeps the soft keyboard hidden while the dialog has focus.
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        layoutParams.width = width;

        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dalog_progress_bar, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // Indeterminate mode animates without a progress value, as nothing here reports how far
        // the work has gone.
        progressBar.setIndeterminate(true);

        Log.d(TAG, "onViewCreated: show dialog");
    }
}
