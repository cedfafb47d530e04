package com.amazon.device.ads;

/**
 * Stand-in for Amazon Mobile Ads' ad: only the adapters' view type 1 branch names it.
 */
public interface Ad {
}
