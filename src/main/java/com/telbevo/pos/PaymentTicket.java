/*
 * Immutable holder whose fields are set once by the constructor and returned unchanged by the
 * getters. Nothing here checks the name for null or the price for sign.
 */
package com.telbevo.pos;

/**
 * One payment line of the bill details: a name, an amount, and the colour type the adapter paints it with (1 is grey).
 */
public class PaymentTicket {
    private final String name;
    private final double price;
    private final int colorType;

    public PaymentTicket(String name, double price, int colorType) {
        this.name = name;
        this.price = price;
        this.colorType = colorType;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getColorType() {
        return colorType;
    }
}
