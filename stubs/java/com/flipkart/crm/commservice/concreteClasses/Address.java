package com.flipkart.crm.commservice.concreteClasses;

import com.flipkart.crm.commservice.interfaces.iAddress;

/**
 * Stand-in for the comm service client's address: a display name and an e-mail address.
 */
public class Address implements iAddress {
    private String name;
    private String email;

    public Address(String name, String email) {
        this.name = name;
        this.email = email;
    }
}
