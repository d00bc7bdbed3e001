package com.cydefen.sdk;

/** An action that a message offers on one platform. */
public class MessagingAction {
}
