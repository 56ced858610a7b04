// Stand-in for the in-house copy of the TrivialDrive billing helper: Inventory (owned, unconsumed purchases).
package com.texasea.googleplay.trivialdrive.util;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = new ArrayList<>(purchases);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }
}
