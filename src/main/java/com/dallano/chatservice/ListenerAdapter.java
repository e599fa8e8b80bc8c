/*
 * Implements every Listener callback as an empty method, so a subclass overrides only the events
 * it needs and ignores the rest.
 */
package com.dallano.chatservice;

import java.util.ArrayList;

public abstract class ListenerAdapter implements Listener {

    @Override
    public void onOpen() {

    }

    @Override
    public void onOnlineMessage(PushMessage message) {

    }

    @Override
    public void onOfflineMessage(ArrayList<PushMessage> list) {

    }

    @Override
    public void onError(Throwable e, String message) {

    }

    @Override
    public void onClose(boolean isClosed) {

    }
}
