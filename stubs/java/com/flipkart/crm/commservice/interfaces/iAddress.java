package com.flipkart.crm.commservice.interfaces;

/**
 * Stand-in for the comm service client's e-mail address type.
 */
public interface iAddress {
}
