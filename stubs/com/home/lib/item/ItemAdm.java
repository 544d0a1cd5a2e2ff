// Stand-in for the maker's ad library, which is not to be fetched: the stored ad unit ids.
package com.home.lib.item;

public class ItemAdm {
    /** the interstitial ("full") ad unit id */
    public String fu;
    /** the banner ad unit id */
    public String bn;
}
