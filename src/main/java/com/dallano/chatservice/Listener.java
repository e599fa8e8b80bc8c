/*
 * Callbacks a push client reports to: connection opened, single and batched messages, errors, and
 * close.
 */
package com.dallano.chatservice;

import java.util.ArrayList;

public interface Listener {
    void onOpen();

    void onOnlineMessage(PushMessage message);

    void onOfflineMessage(ArrayList<PushMessage> list);

    void onError(Throwable e, String message);

    void onClose(boolean isClosed);
}
