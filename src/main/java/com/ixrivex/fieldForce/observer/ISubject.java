/*
 * Publisher side of the observer pattern, paired with IObserver: notifyObservers pushes an object
 * to registered observers, while getObject passes on one the subject already holds.
 */
package com.ixrivex.fieldForce.observer;

/**
 * Sends objects to its registered observers. The second argument of register and remove is a tag
 * or criteria that a subject may use to tell its observers apart.
 */
public interface ISubject {
    void registerObserver(IObserver observer, Object object);

    void removeObserver(IObserver observer, Object object);

    void removeAllObservers();

    void notifyObservers(Object object);

    /**
     * Lets a single observer be finished through the subject rather than removing every observer.
     */
    void finishObserver(IObserver observer);

    /**
     * Delivers a pending object to the observers, if the subject holds one.
     */
    void getObject();
}
