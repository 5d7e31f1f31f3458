/*
 * Callback that delivers a key of type T once an add operation finishes.
 */
package com.veltelor.leo.interfaces;

public interface AddCompleteListener<T> {

    void onComplete(T key);
}
