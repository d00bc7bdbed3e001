package com.cydefen.sdk;

/** What handleUrl made of a response URI. */
public class HandleUrlResult {
}
