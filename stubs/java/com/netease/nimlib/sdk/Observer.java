/* Stand-in for the NIM SDK's Observer (the IM cloud can't be had here): an event listener called on the main thread. */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
