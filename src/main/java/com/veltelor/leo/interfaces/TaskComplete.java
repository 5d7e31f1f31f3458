/*
 * Callback with no arguments, signalling that some task has finished.
 */
package com.veltelor.leo.interfaces;

public interface TaskComplete {
    void onComplete();
}
