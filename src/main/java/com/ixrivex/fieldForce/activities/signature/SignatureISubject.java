/*
 * Shared holder for signature data across the screens that register as observers. Each
 * registration adds that observer's signatories, visit items and images to common collections, and
 * removal takes them out again. When the last observer is removed, the singleton is dropped, so
 * the next getInstance starts with empty collections. finishObserver counts finishing observers.
 * Once the count reaches the number registered, it deletes the queued image files and resets the
 * queue and the count.
 */
package com.ixrivex.fieldForce.activities.signature;

import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.siganture.SignatoryBean;
import com.ixrivex.fieldForce.objects.siganture.SignatoryVisitBean;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.utilities.FilesHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class SignatureISubject {

    private static SignatureISubject INSTANCE = null;
    private List<SignatoryVisitBean> items;
    private Map<String, ImageObj> imageMap;
    /**
     * Images queued for deletion. setDeleted_imageMap adds to this map, and it is emptied only
     * after all observers have finished.
     */
    private Map<String, ImageObj> deleted_imageMap = new LinkedHashMap<>();
    private final ArrayList<IObserver> mObservers;
    private final ArrayList<SignatoryBean> signatoryList;
    /**
     * Number of finishObserver calls since the last reset.
     */
    private AtomicInteger counter;
    private boolean finishModules = false;

    private SignatureISubject(){
        this.items = new ArrayList<>();
        this.imageMap = new LinkedHashMap<>();
        this.mObservers= new ArrayList<>();
        this.signatoryList = new ArrayList<>();
        this.counter = new AtomicInteger(0);
    }

    public static SignatureISubject getInstance(){
        if(INSTANCE == null){
            INSTANCE = new SignatureISubject();
        }
        return INSTANCE;
    }

    public void registerObserver(IObserver o, List<SignatoryBean> signatoryBeans, List<SignatoryVisitBean> addedItems,  Map<String, ImageObj> addedImageMap) {
        // An observer that is already registered adds nothing, so its data is not added twice.
        if(!mObservers.contains(o)){
            if(signatoryBeans != null)
                this.signatoryList.addAll(signatoryBeans);
            if(addedItems != null)
                this.items.addAll(addedItems);
            if(addedImageMap != null)
                this.imageMap.putAll(addedImageMap);
            this.mObservers.add(o);
        }
    }

    /**
     * The data is removed even when the observer was never registered. removeAll on a list drops
     * every element equal to one given, including copies added by other observers.
     */
    public void removeObserver(IObserver o, List<SignatoryBean> signatoryBeans, List<SignatoryVisitBean> removedItems,  Map<String, ImageObj> removedImageMap) {
        if(signatoryBeans != null)
            this.signatoryList.removeAll(signatoryBeans);
        if(removedItems != null)
            this.items.removeAll(removedItems);
        if(removedImageMap != null)
            this.imageMap.keySet().removeAll(removedImageMap.keySet());
        this.mObservers.remove(o);
        if(mObservers.size() == 0)
            INSTANCE = null;
    }

    public void notifyObservers(Object tag) {
        // Iterates over a copy, so an observer may register or unregister inside update without
        // breaking the loop.
        List<IObserver> iObservers = new ArrayList<>(mObservers);
        for (IObserver o : iObservers) {
            o.update(tag);
        }
    }

    public void finishObserver(IObserver o) {
        if(o != null) {
            if (this.finishModules)
                o.finishObserver();
            // Example: with three observers registered, the third call brings the count to 3,
            // which is at least 3. The queued files are deleted, and the count goes back to 0.
            if (this.counter.incrementAndGet() >= this.mObservers.size()) {
                FilesHelper.delete_files(this.deleted_imageMap);
                this.deleted_imageMap = new LinkedHashMap<>();
                this.counter = new AtomicInteger(0);
                if (finishModules) {
                    // Only the observer whose call reached the count is asked to finish the
                    // subject.
                    o.finishSubject();
                }
            }
        }
    }

    public List<SignatoryVisitBean> getItems() {
        return items;
    }

    public void setItems(List<SignatoryVisitBean> items) {
        this.items = items;
    }

    public Map<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(Map<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }

    public void setDeleted_imageMap(Map<String, ImageObj> deleted_imageMap) {
        // Merges into the pending queue rather than replacing it, so deletions requested by
        // several observers build up until the final finishObserver.
        this.deleted_imageMap.putAll(deleted_imageMap);
    }

    public ArrayList<SignatoryBean> getSignatoryList() {
        return signatoryList;
    }

    public void setFinishModules(boolean finishModules) {
        this.finishModules = finishModules;
    }
}
