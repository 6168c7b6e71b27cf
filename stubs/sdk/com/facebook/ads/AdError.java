package com.facebook.ads;

/**
 * Stand-in for a Facebook Audience Network ad error, as passed to an ad listener.
 */
public class AdError {
}
