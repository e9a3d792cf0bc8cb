package com.appunite.websocket.rx.messages;

/** Stand-in for the Rx websocket wrapper: the socket closed, or failed with the given error. */
public class RxEventDisconnected extends RxEvent {
    private final Throwable exception;

    public RxEventDisconnected(Throwable exception) {
        this.exception = exception;
    }

    public Throwable exception() {
        return exception;
    }
}
