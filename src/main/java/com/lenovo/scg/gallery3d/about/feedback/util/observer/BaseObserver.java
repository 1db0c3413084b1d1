/*
 * Callback contract for BaseObservable, where interest filters types before onUpdate.
 */
package com.lenovo.scg.gallery3d.about.feedback.util.observer;

public interface BaseObserver {
    public boolean interest(int type);
    public void onUpdate(int type, Object object);
}
