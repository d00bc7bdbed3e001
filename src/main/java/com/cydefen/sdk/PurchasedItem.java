package com.cydefen.sdk;

/** A purchase to be validated. */
public class PurchasedItem {
}
