package com.amazon.device.ads;

/**
 * Stand-in for Amazon Mobile Ads' ad properties.
 */
public class AdProperties {
}
