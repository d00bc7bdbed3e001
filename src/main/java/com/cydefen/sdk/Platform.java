package com.cydefen.sdk;

/** A platform that a message action is meant for. */
public enum Platform {
}
