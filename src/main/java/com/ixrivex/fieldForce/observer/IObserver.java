/*
 * Callback side of the app's observer pattern; ISubject implementations call these methods on each
 * registered observer.
 */
package com.ixrivex.fieldForce.observer;

/**
 * Receives what an ISubject notifies. finishObserver and finishSubject end the exchange from the
 * observer's or the subject's side.
 */
public interface IObserver {
    void update(Object object);

    void finishObserver();

    void finishSubject();
}
