/*
 * Wraps a ServiceAction for RequestQueue and orders wrappers by priority, then by arrival number.
 */
package com.tortatix.dfga.sdk.request;

import com.android.volley.Request;
import com.tortatix.dfga.sdk.queue.RequestQueue;
import com.tortatix.dfga.sdk.service.ServiceAction;

public class RequestWrapper<T> implements Comparable {

    private ServiceAction request = ServiceAction.DEFAULT;

    private Integer sequence;

    private RequestQueue requestQueue;

    private boolean canceled = false;

    private Object tag;

    @Override
    public int compareTo(Object o) {
        // Only other RequestWrapper objects can be compared; anything else fails the cast.
        return compare((RequestWrapper<T>) o);
    }

    /**
     * NORMAL for every wrapper unless a subclass overrides it, so order then comes from sequence
     * alone.
     */
    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    public RequestWrapper(ServiceAction request) {
        this.request = request;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Removes this wrapper from the active set of the RequestQueue that added it; with no queue
     * set, nothing happens.
     */
    public void cancel(String reason) {
        if (requestQueue != null) {
            requestQueue.remove(this);
        }
    }

    public void setRequestQueue(RequestQueue queue) {
        requestQueue = queue;
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public ServiceAction getRequest() {
        return request;
    }

    /**
     * Compare two UploadRequests.
     *
     * @param other Other request to compare with
     * @return Result of the comparison.
     */
    public int compare(RequestWrapper<T> other) {
        // HIGH (ordinal 2) against NORMAL (1) gives 1 - 2 = -1, so the HIGH request comes first.
        // Two NORMAL requests numbered 3 and 5 give 3 - 5 = -2, so request 3 comes first.
        Request.Priority left = this.getPriority();
        Request.Priority right = other.getPriority();

        // Higher ordinals are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        return "UploadRequest{"
                + "mEventType=" + request
                + ", mSequence=" + sequence
                + ", mRequestQueue=" + requestQueue
                + ", mCanceled=" + canceled
                + ", mTag=" + tag
                + '}';
    }
}
