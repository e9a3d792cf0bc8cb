package com.appunite.websocket.rx.messages;

/** Stand-in for the Rx websocket wrapper's event base type. */
public abstract class RxEvent {
}
