/*
 * Delivers integer-typed events to registered BaseObserver instances on the main thread. update
 * posts a Message whose what is the type and whose obj is the payload. The handler passes it to
 * each observer whose interest accepts that type. Dispatch iterates a copy of the set made under
 * the shared lock, so an observer may unregister itself from onUpdate.
 */
package com.lenovo.scg.gallery3d.about.feedback.util.observer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BaseObservable {
    private Set<BaseObserver> mObservers = new HashSet<BaseObserver>();

    private Handler mHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            synchronized (mObservers) {
                Iterator<BaseObserver> it = new HashSet<BaseObserver>(
                        BaseObservable.this.mObservers).iterator();
                while (it.hasNext()) {
                    BaseObserver o = it.next();
                    if (o.interest(msg.what)) {
                        o.onUpdate(msg.what, msg.obj);
                    }
                }
            }
        }
    };

    public void register(BaseObserver observer) {
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                return;
            }
            mObservers.add(observer);
        }
    }

    public void unregister(BaseObserver observer) {
        synchronized (mObservers) {
            mObservers.remove(observer);
        }
    }

    public void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    public synchronized void update(int types, Object object) {
        // With no observers the event is dropped, not queued, so an observer registered later
        // never sees it.
        if (observerCount() == 0) {
            return;
        }
        Message msg = mHandler.obtainMessage(types);
        msg.obj = object;
        mHandler.sendMessage(msg);
    }

    public int observerCount() {
        return mObservers.size();
    }
}
