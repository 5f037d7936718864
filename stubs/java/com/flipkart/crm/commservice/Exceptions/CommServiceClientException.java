package com.flipkart.crm.commservice.Exceptions;

/**
 * Stand-in for the comm service client's checked exception.
 */
public class CommServiceClientException extends Exception {

    public CommServiceClientException(String message) {
        super(message);
    }
}
