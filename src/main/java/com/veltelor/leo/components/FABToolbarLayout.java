/*
 * Shows and hides a child row by looking it up by id on each call. onFinishInflate hides it once
 * the inflated children exist, which is the earliest point at which findViewById can find them.
 */
package com.veltelor.leo.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.veltelor.leo.R;

/**
 * Holds the floating action button and the toolbar row (fabtoolbar_toolbar). The row starts
 * hidden; show() and hide() switch it.
 */
public class FABToolbarLayout extends LinearLayout {

    public FABToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hide();
    }

    public void show() {
        findViewById(R.id.fabtoolbar_toolbar).setVisibility(VISIBLE);
    }

    public void hide() {
        // Uses GONE rather than INVISIBLE, so the hidden row takes no space in the LinearLayout.
        findViewById(R.id.fabtoolbar_toolbar).setVisibility(GONE);
    }
}
