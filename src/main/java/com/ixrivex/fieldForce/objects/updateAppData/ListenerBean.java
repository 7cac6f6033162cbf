/*
 * Mutable result holder shared by reference along a chain of update steps, so each step sees what
 * earlier steps recorded. Only the two flags and the object can be replaced; msg is fixed at
 * construction and grows by appending to the same StringBuilder, so every holder of the bean reads
 * the same text.
 */
package com.ixrivex.fieldForce.objects.updateAppData;

/**
 * The running outcome of a data download, handed from one update step to the next: result turns
 * false when a step fails, invalidToken is set when the server asks for a new login, msg collects
 * the failure text (each failing step appends its name), and object carries a step's data back
 * to the caller (the user stores step returns its UserStoresDB here).
 * Both getter styles exist for the flags (isResult/getResult, isInvalidToken/getInvalidToken), so
 * the Kotlin steps can use either property name (result/isResult, invalidToken/isInvalidToken).
 */
public class ListenerBean {

    private boolean result;
    private boolean invalidToken;
    private StringBuilder msg;
    /**
     * Untyped, so whoever reads it must cast to the type the filling step stored.
     */
    private Object object;

    /**
     * The StringBuilder is kept as given rather than copied, so the creator's reference and getMsg
     * share one buffer; passing null leaves getMsg returning null.
     */
    public ListenerBean(boolean result, boolean invalidToken, StringBuilder msg) {
        this.result = result;
        this.invalidToken = invalidToken;
        this.msg = msg;
    }

    public boolean isResult() {
        return result;
    }

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isInvalidToken() {
        return invalidToken;
    }

    public boolean getInvalidToken() {
        return invalidToken;
    }

    public void setInvalidToken(boolean invalidToken) {
        this.invalidToken = invalidToken;
    }

    public StringBuilder getMsg() {
        return msg;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }
}
