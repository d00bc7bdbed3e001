package com.cydefen.sdk;

/** An item that the user owns. */
public class Possession {
}
