package com.dorvetra.dorvetra.data;

import com.dorvetra.dorvetra.purchase.PurchaseCallback;

/**
 * What a screen listing books (the search results) is told about a purchase it started for a
 * book row: the same progress, success and low-balance calls PurchaseLauncher makes on any
 * PurchaseCallback, so an implementation is passed to PurchaseLauncher as it is.
 */
public interface DetailDataListener extends PurchaseCallback {
}
