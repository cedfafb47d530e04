package com.amazon.device.ads;

/**
 * Stand-in for Amazon Mobile Ads' targeting options.
 */
public class AdTargetingOptions {
}
