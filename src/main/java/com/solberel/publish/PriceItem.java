/*
 * Named price; the constructor takes an int and stores it as a float.
 */
package com.solberel.publish;

public class PriceItem {

    public String name;
    public float price;

    public PriceItem(String name, int price) {
        this.name = name;
        this.price = price;
    }
}
