/*
 * Collects purchases that only same-package code can add, and hands out copies so callers cannot
 * change what it holds.
 */
package com.teldeza.pbglobal4kakao.util;

import java.util.ArrayList;
import java.util.List;

/** The verified purchases that the store says are owned. */
public class Inventory {
    private final List<Purchase> mPurchases = new ArrayList<Purchase>();

    void addPurchase(Purchase purchase) {
        mPurchases.add(purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }
}
