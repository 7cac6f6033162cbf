/*
 * Lazily created singleton that keeps a list of observers and passes one object to each of them in
 * registration order. The item arguments of register and remove are ignored.
 */
package com.ixrivex.fieldForce.activities.returns;

import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;

import java.util.ArrayList;

public class ReturnISubject implements ISubject {

    private static ReturnISubject INSTANCE;
    private final ArrayList<IObserver> mObservers = new ArrayList<>();

    private ReturnISubject() {
    }

    public static ReturnISubject getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ReturnISubject();
        }
        return INSTANCE;
    }

    @Override
    public void registerObserver(IObserver iObserver, Object item) {
        // An observer is stored only once, so registering it again does not cause repeated
        // updates.
        if (!mObservers.contains(iObserver)) {
            mObservers.add(iObserver);
        }
    }

    @Override
    public void removeObserver(IObserver iObserver, Object item) {
        mObservers.remove(iObserver);

        // Once the last observer leaves, the instance is dropped and the next getInstance call
        // creates an empty one.
        if (mObservers.size() == 0) {
            INSTANCE = null;
        }
    }

    @Override
    public void removeAllObservers() {

    }

    @Override
    public void notifyObservers(Object item) {
        for (IObserver observer : mObservers)
            observer.update(item);
    }

    @Override
    public void finishObserver(IObserver mObserver) {

    }

    @Override
    public void getObject() {

    }
}
