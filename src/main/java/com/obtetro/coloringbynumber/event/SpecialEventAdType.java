/*
 * Lists the four ad kinds whose impressions SpecialEventManager counts toward estimated revenue.
 */
package com.obtetro.coloringbynumber.event;

public enum SpecialEventAdType {
    INTERSTITIAL,
    REWARD,
    BANNER,
    NATIVE
}
