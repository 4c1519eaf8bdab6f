/*
 * Stand-in for the private CS subscribe SDK: the customer's entrance parameters.
 */
package com.cs.bd.subscribe.client;

public class b {
    private final String entranceName;
    private final Integer entranceCode;

    public b(String entranceName, Integer entranceCode) {
        this.entranceName = entranceName;
        this.entranceCode = entranceCode;
    }

    public String getEntranceName() {
        return entranceName;
    }

    public Integer getEntranceCode() {
        return entranceCode;
    }
}
