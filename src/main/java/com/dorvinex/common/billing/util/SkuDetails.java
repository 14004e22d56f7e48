/*
 * Parses one SKU's JSON text at construction, keeping the raw text for toString and the productId
 * and price values for the getters. Missing keys give empty strings through optString, and text
 * that is not valid JSON makes the constructor throw JSONException.
 */
package com.dorvinex.common.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds data of a particular SKU (production or subscription).
 */
public class SkuDetails {
    String mJson;
    String productId;
    String price;

    public SkuDetails(String mItemType, String skuDetailsJson) throws JSONException {
        this.mJson = skuDetailsJson;
        JSONObject o = new JSONObject(mJson);
        productId = o.optString("productId");
        o.optString("type");
        price = o.optString("price");
        o.optString("title");
        o.optString("description");

    }


    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }


}
