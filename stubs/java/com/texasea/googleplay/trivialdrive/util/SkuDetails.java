// Part of the billing helper stand-in (see IabHelper): a sku's price. The pretend store has no prices, so none is made.
package com.texasea.googleplay.trivialdrive.util;

public class SkuDetails {
    private SkuDetails() {
    }

    public String getPrice() {
        return "";
    }

    public String getPriceCurrencyCode() {
        return "";
    }
}
