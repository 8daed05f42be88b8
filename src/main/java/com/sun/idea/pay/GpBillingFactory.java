/*
 * The single place where callers get an IGpBilling; every caller must cope with the null that
 * create here always returns.
 */
package com.sun.idea.pay;

import android.content.Context;

/** Gives the Google Play billing client, or null where Google Play billing is not available (so nothing is bought). */
public class GpBillingFactory {
    /** This build carries no Google Play billing library: always null, so callers answer unpaid. */
    public static IGpBilling create(Context context) {
        return null;
    }
}
