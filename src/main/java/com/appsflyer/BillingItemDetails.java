package com.appsflyer;

/** A store product as the game sees it. */
public class BillingItemDetails {
    public String id;
    public String type;
    public String price;
    public String originalPrice;
}
