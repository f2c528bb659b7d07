package com.ralnelia.lohsy.ljsomsh.google.iab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents an inventory of SKU details and purchase details.
 */
public class Inventory {
    Map<String, SkuDetails> skus = new HashMap<String, SkuDetails>();
    Map<String,Purchase> purchases = new HashMap<String, Purchase>();

    Inventory() {

    }

    /**
     * Lists the skus of held purchases whose item type equals type; skus in the details map are
     * not consulted. Order is unspecified.
     */
    List<String> getSkusOfType(String type) {
        List<String> result = new ArrayList<>();
        for (Purchase p : purchases.values()) {
            if (p.getItemType().equals(type))
                result.add(p.getSku());
        }
        return result;
    }

    /**
     * Returns the listing details of all products, keyed by sku.
     */
    public Map<String, SkuDetails> getSkuDetailsMap() {
        // Returns the live map, so changes by the caller change this inventory.
        return skus;
    }

    /**
     * Returns all purchases held in this inventory.
     */
    public List<Purchase> getPurchases(){
        // A new list each call; the Purchase objects themselves are shared.
        return new ArrayList<>(purchases.values());
    }

    void addSkuDetails(SkuDetails d) {
        skus.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        // Keyed by sku, so a second purchase of the same sku replaces the first.
        purchases.put(p.getSku(), p);
    }
}
