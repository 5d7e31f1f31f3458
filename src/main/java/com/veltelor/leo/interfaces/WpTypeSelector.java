/*
 * Callback that reports which WpTypes value the user picked.
 */
package com.veltelor.leo.interfaces;

import com.veltelor.leo.enums.WpTypes;

public interface WpTypeSelector {

    void onWpTypeSelected(WpTypes wpTypes);
}
