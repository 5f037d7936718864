package flipkart.platform.cachefarm;

/**
 * Stand-in for the cache interface of the platform's cache library, which no registry serves.
 * The program only hands a cache to the sign-in client and calls nothing on it.
 */
public interface Cache {
}
