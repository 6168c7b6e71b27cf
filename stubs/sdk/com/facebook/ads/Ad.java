package com.facebook.ads;

/**
 * Stand-in for a Facebook Audience Network ad, as passed to an ad listener.
 */
public interface Ad {
}
