package com.flipkart.casclient.util;

import flipkart.platform.cachefarm.Cache;

/**
 * Stand-in for the sign-in client's in-memory ticket cache. The stand-in client signs nothing in,
 * so there is nothing to keep.
 */
public class InMemoryCache implements Cache {
}
