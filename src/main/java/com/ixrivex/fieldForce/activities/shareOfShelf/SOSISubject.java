/*
 * Keeps one observer per share-of-shelf object id, passed as a String tag, so a notification
 * reaches only the observer for that id. The instance is created lazily by getInstance and dropped
 * when removeObserver leaves the map empty; the next getInstance then starts from an empty map.
 */
package com.ixrivex.fieldForce.activities.shareOfShelf;

import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;

import java.util.HashMap;
import java.util.Map;

public class SOSISubject implements ISubject {

    private static SOSISubject INSTANCE = null;
    private final Map<String, IObserver> mObservers = new HashMap<String,IObserver>();

    private SOSISubject(){}

    public static SOSISubject getInstance(){
        if(INSTANCE == null){
            INSTANCE = new SOSISubject();
        }
        return INSTANCE;
    }

    @Override
    public void registerObserver(IObserver o, Object tag) {
        if(tag instanceof String){
            String sosObjectId = (String) tag;
            // A second registration with the same id replaces the earlier observer. Tags that are
            // not Strings are ignored.
            mObservers.put(sosObjectId,o);
        }
    }

    @Override
    public void removeObserver(IObserver o, Object tag) {
        if(tag instanceof String){
            String sosObjectId = (String) tag;
            // The check is by reference, so an older observer cannot unregister a newer one that
            // took over the same id.
            if(mObservers.get(sosObjectId) == o)
                mObservers.remove(sosObjectId);
        }
        // This runs even for a non-String tag, so a removal call with any tag drops the singleton
        // once the map is empty.
        if(mObservers.size() == 0)
            INSTANCE = null;
    }

    @Override
    public void removeAllObservers() {
       mObservers.clear();
    }

    @Override
    public void notifyObservers(Object tag) {
        if(tag instanceof String){
            String sosObjectId = (String) tag;
            IObserver o = mObservers.get(sosObjectId);
            if(o != null){
                o.update(tag);
            }
        }
    }

    @Override
    public void finishObserver(IObserver o) {

    }

    @Override
    public void getObject() {

    }

}
