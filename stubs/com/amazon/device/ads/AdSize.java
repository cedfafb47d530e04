package com.amazon.device.ads;

/**
 * Stand-in for Amazon Mobile Ads' ad sizes.
 */
public enum AdSize {
    SIZE_300x250
}
