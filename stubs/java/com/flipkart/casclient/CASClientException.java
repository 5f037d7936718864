package com.flipkart.casclient;

/**
 * Stand-in for the sign-in (CAS) client's unchecked exception.
 */
public class CASClientException extends RuntimeException {

    public CASClientException(Throwable cause) {
        super(cause);
    }
}
