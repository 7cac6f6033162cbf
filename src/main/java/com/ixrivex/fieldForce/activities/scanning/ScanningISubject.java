/*
 * Provides a lazily created, process-wide singleton that holds the registered observers and the
 * last delivered barcode list. ScanningHelper.observeLiveData sets the list and then calls
 * notifyObservers with the subject itself, so observers read getBarcodeList from the object they
 * receive. finishObserver, removeAllObservers and getObject do nothing.
 */
package com.ixrivex.fieldForce.activities.scanning;

import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;

import java.util.ArrayList;
import java.util.List;

public class ScanningISubject implements ISubject {
    private static ScanningISubject INSTANCE;


    private final ArrayList<IObserver> mObservers;
    /**
     * Null until the first delivery; each delivery replaces it with a new list.
     */
    private List<String> barcodeList;

    private ScanningISubject() {
        mObservers = new ArrayList<>();
    }

    public static ScanningISubject getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ScanningISubject();
        }

        return INSTANCE;
    }
    @Override
    public void registerObserver(IObserver observer, Object criteria) {
        // The criteria argument is ignored, and an observer already present is not added again.
        if (!mObservers.contains(observer)) mObservers.add(observer);
    }

    @Override
    public void finishObserver(IObserver observer) {
        //do nothing
    }

    @Override
    public void removeObserver(IObserver observer, Object criteria) {
        // Removes the observer by equals; removing one that is not registered has no effect.
        mObservers.remove(observer);
    }

    @Override
    public void removeAllObservers() {
        //do nothing
    }

    @Override
    public void notifyObservers(Object data) {
        // Iterates the live list, so an update that registers or removes an observer throws
        // ConcurrentModificationException.
        for (IObserver obj : mObservers) {
            obj.update(data);
        }
    }

    @Override
    public void getObject() {
    }

    public List<String> getBarcodeList() {
        return barcodeList;
    }

    public void setBarcodeList(List<String> barcodeList) {
        this.barcodeList = barcodeList;
    }

}
