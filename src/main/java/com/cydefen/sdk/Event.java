package com.cydefen.sdk;

/** An event notification from the sdk. */
public class Event {
}
