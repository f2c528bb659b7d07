/*
 * Parses one entry of the store's DETAILS_LIST JSON into read-only listing fields in the
 * constructor. Missing fields become "" or 0 through optString and optLong; only malformed JSON
 * throws.
 */
package com.ralnelia.lohsy.ljsomsh.google.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's listing as the store reports it.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.optString("productId");
        price = o.optString("price");
        // Read as a long because micros pass the int range above 2147.483647 currency units; for
        // example, 3000.00 is 3,000,000,000 micros.
        priceAmountMicros = o.optLong("price_amount_micros");
        priceCurrencyCode = o.optString("price_currency_code");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getSku() {
        return sku;
    }

    /** The formatted price, e.g. "$0.99". */
    public String getPrice() {
        return price;
    }

    /** The price times 1,000,000, e.g. 990000 for 0.99. */
    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
