package com.appsflyer;

/** A one-time purchase the game has not used yet. */
public class BillingIapUnconsumedItem {
    public String id;
    public String orderId;
}
