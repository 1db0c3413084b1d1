/*
 * Declares one callback method that is handed a Future of type T.
 */
package com.lenovo.scg.util;

public interface FutureListener<T> {
    public void onFutureDone(Future<T> future);
}
