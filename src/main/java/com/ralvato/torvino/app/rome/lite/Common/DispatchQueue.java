package com.ralvato.torvino.app.rome.lite.Common;

import java.util.ArrayList;

/**
 * Counts open dispatch sessions by token and notifies myDispatchNotify once none remain.
 */
public class DispatchQueue {
    private ArrayList<Object> dispatchingObjects = new ArrayList<>();
    public DispatchQueueNotify myDispatchNotify;

    /**
     * Starts a dispatch session. Object is the token used to identify the session
     * @param object identifier to the session
     */
    public void enter(Object object) {
        // Duplicates are kept, so a token entered twice must leave twice.
        dispatchingObjects.add(object);
    }

    /**
     * Ends the dispatch session for the specified token
     * @param object The token used in the enter method for the current session
     */
    public void leave(Object object) {
        // The notification fires whenever the list ends up empty, even if the token was never
        // entered.
        dispatchingObjects.remove(object);
        if (dispatchingObjects.isEmpty()) {
            myDispatchNotify.notifyDispatch();
        }
    }

    /**
     * Cancels all dispatching session immediately
     */
    public void cancel() {
        dispatchingObjects.clear();
        // Notifies even though sessions did not finish.
        myDispatchNotify.notifyDispatch();
    }

    public boolean isEmpty() {
        return dispatchingObjects.isEmpty();
    }

    public interface DispatchQueueNotify {
        /**
         * Notification called when all the dispatching is successfully finished
         */
        void notifyDispatch();
    }
}
