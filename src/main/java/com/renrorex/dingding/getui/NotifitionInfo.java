package com.renrorex.dingding.getui;

/**
 * The payload of a push message: the notification's title and text, and the page it opens.
 */
public class NotifitionInfo {
    private String title;
    private String content;
    private String action;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAction() {
        return action;
    }
}
