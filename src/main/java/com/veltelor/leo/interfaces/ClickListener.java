/*
 * Callback with no arguments, invoked to react to a click.
 */
package com.veltelor.leo.interfaces;

public interface ClickListener {
    void onClickListener();
}
