package com.appunite.websocket.rx.messages;

import okhttp3.WebSocket;

/** Stand-in for the Rx websocket wrapper: a text message arrived. */
public class RxEventStringMessage extends RxEvent {
    private final WebSocket sender;
    private final String message;

    public RxEventStringMessage(WebSocket sender, String message) {
        this.sender = sender;
        this.message = message;
    }

    public WebSocket sender() {
        return sender;
    }

    public String message() {
        return message;
    }
}
