/*
 * Lets the user choose where a wallpaper goes (home screen, lock screen or both) and reports the
 * choice through the selector passed to newInstance. Each of the three buttons passes its WpTypes
 * value to the selector and then dismisses the dialog, so one tap yields one callback. As in the
 * progress dialog, the window is centred and sized to the display width minus 50px on each resume.
 */
package com.veltelor.leo.dialogs;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.veltelor.leo.R;
import com.veltelor.leo.enums.WpTypes;
import com.veltelor.leo.interfaces.WpTypeSelector;

public class DialogWpTypeSelector extends DialogFragment {

    /**
     * Receives the chosen type; the click handlers use it without a null check, relying on
     * onCreate to close a dialog that lacks it.
     */
    private WpTypeSelector selector;

    public DialogWpTypeSelector() { }

    /**
     * The selector lives only in this instance field, not in the arguments. It must be set through
     * this factory before the dialog is shown; a dialog rebuilt without it closes in onCreate.
     */
    public static DialogWpTypeSelector newInstance(WpTypeSelector selector) {
        DialogWpTypeSelector dialogWpTypeSelector = new DialogWpTypeSelector();
        dialogWpTypeSelector.selector = selector;
        return dialogWpTypeSelector;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt by the framework after a rotation or a process restart, the dialog has no
        // selector to report a choice to, so it closes.
        if (selector == null) dismiss();
    }

    @Override
    public void onResume() {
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
        // For example, a 720px-wide display gives a 670px dialog width in raw pixels.
        int width = displayWidth - 50;

        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        getDialog().getWindow().setGravity(Gravity.CENTER);

        // Keeps the soft keyboard hidden while the dialog is in front.
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        layoutParams.width = width;

        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dalog_wallpaper_type_selector, container);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        v.findViewById(R.id.btnSetHomeScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports first and then dismisses, so the selector receives the choice before the
                // dialog closes.
                selector.onWpTypeSelected(WpTypes.HomeScreen);
                dismiss();
            }
        });

        v.findViewById(R.id.btnSetLockScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lock screen only; the selector decides how the choice is applied.
                selector.onWpTypeSelected(WpTypes.LockScreen);
                dismiss();
            }
        });

        v.findViewById(R.id.btnSetHomeLockScreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both screens come as one choice rather than two separate callbacks.
                selector.onWpTypeSelected(WpTypes.HomeAndLockScreen);
                dismiss();
            }
        });
    }
}
