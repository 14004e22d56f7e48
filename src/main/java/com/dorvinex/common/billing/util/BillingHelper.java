package com.dorvinex.common.billing.util;

/**
 * The application's handle on in-app billing; MyApplication keeps one.
 */
public class BillingHelper {
}
