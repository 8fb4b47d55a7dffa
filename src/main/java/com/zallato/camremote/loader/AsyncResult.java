/*
 * Holds what a loader hands back: an optional payload, any exception caught during the socket
 * exchange and the numeric response id from the reply header.
 */
package com.zallato.camremote.loader;

public class AsyncResult<D> {
    private Exception mException;
    private D mResult;
    private int mResponseId;

    public AsyncResult() {
    }

    public AsyncResult(D result) {
        mResult = result;
    }

    /**
     * With a Void payload this is always false, since null is the only Void value.
     */
    public boolean hasResult() {
        return (mResult != null);
    }

    /**
     * Only a stored exception counts; an unexpected response id is not an error here.
     */
    public boolean isError() {
        return (mException != null);
    }

    public D getResult() {
        return mResult;
    }

    public void setResult(D result) {
        mResult = result;
    }

    public Exception getException() {
        return mException;
    }

    public void setException(Exception exception) {
        mException = exception;
    }

    public void setResponseId(int id) {
        mResponseId = id;
    }

    public int getResponseId() {
        return mResponseId;
    }
}
