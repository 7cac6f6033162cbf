/*
 * A lazily created singleton subject that keeps a list of observers and calls update on each of
 * them in registration order when notified. The instance is dropped once its last observer is
 * removed, so the next getInstance starts with an empty list.
 */
package com.ixrivex.fieldForce.activities.posMaterials;

import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;

import java.util.ArrayList;

public class ReasonISubject implements ISubject{

    private final ArrayList<IObserver> mObservers = new ArrayList<>();

    private static ReasonISubject INSTANCE = null;


    private ReasonISubject(){

    }

    public static ReasonISubject getInstance() {
        if(INSTANCE == null) INSTANCE = new ReasonISubject();
        return INSTANCE;
    }

    @Override
    public void registerObserver(IObserver o, Object obj) {
        // Registering the same observer twice has no effect.
        if (!mObservers.contains(o))
            mObservers.add(o);
    }

    @Override
    public void removeObserver(IObserver o, Object obj) {
        // Also drops the instance when the list was already empty or the observer was never
        // registered.
        mObservers.remove(o);
        // drop the singleton once nobody listens anymore
        if (mObservers.size() == 0)
            INSTANCE = null;
    }

    @Override
    public void notifyObservers(Object obj) {
        for (IObserver o:mObservers) {
            o.update(obj);
        }
    }

    @Override
    public void removeAllObservers() {

    }

    @Override
    public void finishObserver(IObserver o) {

    }

    @Override
    public void getObject() {

    }
}
