package com.cydefen.sdk;

/** The outcome of a call. */
public class Response {
}
