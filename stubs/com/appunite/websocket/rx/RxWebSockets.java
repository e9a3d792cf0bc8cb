/*
 * Binary frames reach OkHttp's empty default handler and are dropped here, unlike the library,
 * which emits them as binary-message events.
 */
package com.appunite.websocket.rx;

import com.appunite.websocket.rx.messages.RxEvent;
import com.appunite.websocket.rx.messages.RxEventConnected;
import com.appunite.websocket.rx.messages.RxEventDisconnected;
import com.appunite.websocket.rx.messages.RxEventStringMessage;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import rx.Observable;
import rx.subscriptions.Subscriptions;

/**
 * Stand-in for the Rx websocket wrapper (no registry serves it): an OkHttp websocket as an
 * Observable of connected, text-message and disconnected events; unsubscribing closes it.
 */
public class RxWebSockets {
    private final OkHttpClient client;
    private final Request request;

    public RxWebSockets(OkHttpClient client, Request request) {
        this.client = client;
        this.request = request;
    }

    public Observable<RxEvent> webSocketObservable() {
        return Observable.create(subscriber -> {
            WebSocket socket = client.newWebSocket(request, new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, Response response) {
                    subscriber.onNext(new RxEventConnected(webSocket));
                }

                @Override
                public void onMessage(WebSocket webSocket, String text) {
                    subscriber.onNext(new RxEventStringMessage(webSocket, text));
                }

                @Override
                public void onClosing(WebSocket webSocket, int code, String reason) {
                    webSocket.close(code, null);   // the server closes: answer, and onClosed follows
                }

                @Override
                public void onClosed(WebSocket webSocket, int code, String reason) {
                    subscriber.onNext(new RxEventDisconnected(null));
                    subscriber.onCompleted();
                }

                @Override
                public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                    subscriber.onNext(new RxEventDisconnected(t));
                    subscriber.onError(t);
                }
            });
            subscriber.add(Subscriptions.create(() -> socket.close(1000, null)));
        });
    }
}
