package com.cydefen.sdk;

/** Handles the events that the sdk raises. */
public interface EventHandler {
}
