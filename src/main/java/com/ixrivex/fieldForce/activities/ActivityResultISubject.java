/*
 * Keeps one shared list of observers and passes each object given to notifyObservers to all of
 * them, in registration order. Callers get the instance through getInstance and register before
 * the result is broadcast. An observer may unregister itself inside update.
 */
package com.ixrivex.fieldForce.activities;

import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;

import java.util.ArrayList;

public class ActivityResultISubject implements ISubject {

    private final ArrayList<IObserver> mObservers;
    /**
     * Created lazily on the first getInstance call, and every later call returns the same object,
     * so all callers share one observer list.
     */
    private static ActivityResultISubject INSTANCE;

    private ActivityResultISubject() {
        mObservers = new ArrayList<>();
    }

    public static ActivityResultISubject getInstance() {
        if (INSTANCE == null)
            INSTANCE = new ActivityResultISubject();
        return INSTANCE;
    }

    @Override
    public void registerObserver(IObserver iObserver, Object dataType) {
        // The dataType argument is ignored. An observer already in the list, compared with equals,
        // is not added again, so it gets each broadcast only once.
        if (!mObservers.contains(iObserver)) {
            mObservers.add(iObserver);
        }
    }

    @Override
    public void removeObserver(IObserver iObserver, Object dataType) {
        mObservers.remove(iObserver);
    }

    @Override
    public void notifyObservers(Object object) {
        // A copy: observers remove themselves in update (one-shot registrations).
        for (IObserver iObserver : new ArrayList<>(mObservers)) {
            iObserver.update(object);
        }
    }

    @Override
    public void finishObserver(IObserver iObserver) {

    }

    @Override
    public void getObject() {

    }

    @Override
    public void removeAllObservers() {

    }
}
