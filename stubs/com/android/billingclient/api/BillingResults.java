// Stand-in for the Play Billing client's fixed results.
package com.android.billingclient.api;

public class BillingResults {
    public static final BillingResult FEATURE_NOT_SUPPORTED = new BillingResult(-2, "Feature not supported");
    public static final BillingResult OK = new BillingResult(0, "OK");
    public static final BillingResult SERVICE_DISCONNECTED = new BillingResult(-1, "Service disconnected");
}
