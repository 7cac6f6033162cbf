/*
 * Routes item-level notifications between price rows through one process-wide instance. Observers
 * register under a Long item id, and notifyObservers takes a PriceCollectionItemBean and calls
 * update on every observer registered under that bean's id. removeObserver and finishObserver do
 * nothing, so registrations end only when removeAllObservers clears the map.
 */
package com.ixrivex.fieldForce.activities.priceCollection;

import com.ixrivex.fieldForce.objects.priceCollection.PriceCollectionItemBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PriceCollectionISubject implements ISubject {

    private static PriceCollectionISubject INSTANCE;
    private final Map<Long, ArrayList<IObserver>> observersMap = new HashMap<>();

    private PriceCollectionISubject() {}

    /**
     * Created on first call and then reused.
     */
    public static PriceCollectionISubject getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PriceCollectionISubject();
        }
        return INSTANCE;
    }

    @Override
    public void registerObserver(IObserver observer, Object object) {
        // Keys other than Long are ignored, and an observer already in the list is not added a
        // second time.
        if (object instanceof Long) {
            ArrayList<IObserver> observers = observersMap.get((Long) object);
            if (observers == null) {
                observers = new ArrayList<>();
                observersMap.put((Long) object, observers);
            }
            if (observers != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    @Override
    public void finishObserver(IObserver observer) {
    }

    @Override
    public void removeObserver(IObserver observer, Object object) {
    }

    @Override
    public void removeAllObservers() {
        observersMap.clear();
    }

    @Override
    public void notifyObservers(Object object) {
        // Beans without an id and any other object type are ignored, as are ids with no
        // registrations.
        if (object instanceof PriceCollectionItemBean &&
                ((PriceCollectionItemBean) object).getId() != null) {
            ArrayList<IObserver> observers = observersMap.get(((PriceCollectionItemBean) object).getId());
            if (observers != null && observers.size() > 0) {
                for (IObserver observer : observers) {
                    observer.update(object);
                }
            }
        }
    }

    @Override
    public void getObject() {
    }
}
