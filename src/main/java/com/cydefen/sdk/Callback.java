package com.cydefen.sdk;

/** Receives the Response of an asynchronous call. */
public interface Callback {
}
