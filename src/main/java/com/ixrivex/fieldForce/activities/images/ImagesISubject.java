/*
 * A single shared subject that carries the image lists from ImagesActivity to registered
 * observers. The setters store the caller's list and map references as they are. notifyObservers
 * calls update on each observer in registration order. An object stored with setObject is
 * delivered once by getObject and then cleared.
 */
package com.ixrivex.fieldForce.activities.images;

import com.ixrivex.fieldForce.objects.image.ImageObj;
import com.ixrivex.fieldForce.objects.image.ImageRef;
import com.ixrivex.fieldForce.observer.IObserver;
import com.ixrivex.fieldForce.observer.ISubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImagesISubject implements ISubject {
    private static ImagesISubject INSTANCE = null;

    private ImagesISubject() {
    }

    public static ImagesISubject getInstance() {
        // Created on the first call and reused after that.
        if (INSTANCE == null)
            INSTANCE = new ImagesISubject();
        return (INSTANCE);
    }

    private final ArrayList<IObserver> mObservers = new ArrayList<>();
    private Object object;

    @Override
    public void registerObserver(IObserver observer, Object id) {
        // Adding an observer that is already registered has no effect. The id argument is ignored.
        if (!mObservers.contains(observer))
            mObservers.add(observer);
    }

    @Override
    public void removeObserver(IObserver observer, Object id) {
        mObservers.remove(observer);
    }

    @Override
    public void getObject() {
        if (object != null) {
            notifyObservers(object);
            object = null;
        }
    }

    @Override
    public void finishObserver(IObserver observer) {

    }

    @Override
    public void removeAllObservers() {

    }

    @Override
    public void notifyObservers(Object obj) {
        // The loop walks mObservers directly, so an observer's update must not register or remove
        // observers.
        for (IObserver observer : mObservers) {
            observer.update(obj);
        }
    }


    /**
     * These fields hold the activity's own list and map objects. Changes made through either side
     * are seen by the other.
     */
    private List<String> items;

    private List<ImageRef> imagesRef;

    private HashMap<String, ImageObj> imageMap;

    private List<String> imageIds;

    private HashMap<String, ImageObj> imageURL;

    private List<String> deletedImageIds;


    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public List<ImageRef> getImagesRef() {
        return imagesRef;
    }

    public void setImagesRef(List<ImageRef> imagesRef) {
        this.imagesRef = imagesRef;
    }

    public HashMap<String, ImageObj> getImageMap() {
        return imageMap;
    }

    public void setImageMap(HashMap<String, ImageObj> imageMap) {
        this.imageMap = imageMap;
    }


    public List<String> getImageIds() {
        return imageIds;
    }

    public void setImageIds(List<String> imageIds) {
        this.imageIds = imageIds;
    }

    public List<String> getDeletedImageIds() {
        return deletedImageIds;
    }

    public void setDeletedImageIds(List<String> deletedImageIds) {
        this.deletedImageIds = deletedImageIds;
    }


    public HashMap<String, ImageObj> getImageURL() {
        return imageURL;
    }

    public void setImageURL(HashMap<String, ImageObj> imageURL) {
        this.imageURL = imageURL;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
