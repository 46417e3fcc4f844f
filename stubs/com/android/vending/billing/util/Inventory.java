// Stands in for the in-app billing sample helper's Inventory: the products the user owns.
package com.android.vending.billing.util;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Inventory {

    private final Set<String> ownedSkus;

    public Inventory(Collection<String> ownedSkus) {
        this.ownedSkus = new HashSet<>(ownedSkus);
    }

    public boolean hasPurchase(String sku) {
        return ownedSkus.contains(sku);
    }
}
