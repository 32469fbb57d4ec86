package com.appsflyer;

/** A live subscription; expireTime in milliseconds. */
public class BillingSubscriptionItem {
    public String id;
    public long expireTime;
}
