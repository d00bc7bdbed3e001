package com.cydefen.sdk;

/** Converts the content of a message before it is sent. */
public interface ContentConverter {
}
