/*
 * Lazily created single shared instance that keeps at most one ChatBean, replaced through
 * setChatBean and read through getChatBean.
 */
package com.dallano.findyou.bean;

public class ChatInstance {
    public ChatBean chatBean = null;

    /**
     * Public, so code that reads it directly before the first getInstance() call sees null.
     */
    public static ChatInstance chatInstance;

    private ChatInstance() {
    }

    public static ChatInstance getInstance() {
        if (chatInstance == null) {
            chatInstance = new ChatInstance();
        }
        return chatInstance;
    }

    public void setChatBean(ChatBean chatBean) {
        // Clearing first and then assigning gives the same result as a direct assignment; passing
        // null empties the slot.
        if (this.chatBean != null) {
            this.chatBean = null;
        }
        this.chatBean = chatBean;
    }

    public ChatBean getChatBean() {
        return chatBean;
    }
}
