package com.cydefen.sdk;

/** A raw or computed metric of a user. */
public class Metrics {
}
