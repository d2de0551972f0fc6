/*
 * Mutable holder for one cart row; CartAdapter reads its name, quantity, price, colour type, paid
 * flag and weight to style the row, and every field can be changed through its setter.
 */
package com.telbevo.pos;

public class CartItem {
    private String name;
    private int quantity;
    private double price;
    private int colorType;
    private boolean paid;
    /**
     * Null hides the weight label in CartAdapter; any other value, even an empty one, is shown.
     */
    private String weight;

    public boolean isFired() {
        return fired;
    }

    public boolean isCourseHeader() {
        return courseHeader;
    }

    private boolean fired;
    private boolean courseHeader;


    // Constructor for CartItem
    public CartItem(String name, int quantity, double price, int colorType, boolean paid, String weight) {
        // The shorter form leaves fired and courseHeader false.
        this(name, quantity, price, colorType, paid, weight, false, false);
    }

    // Full constructor with all parameters
    public CartItem(String name, int quantity, double price, int colorType, boolean paid, String weight, boolean fired, boolean courseHeader) {
        this.name = name;
        this.quantity = quantity;
        this.price = price;
        this.colorType = colorType;
        this.paid = paid;
        this.weight = weight;
        this.fired = fired;
        this.courseHeader = courseHeader;
    }

    public int getColorType(){ return colorType; }
    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }
    public double getTotalPrice() {
        // Unit price times quantity, for example 3 × 2.50 = 7.50; the int is widened to double
        // first, so there is no integer overflow, and a negative quantity gives a negative total.
        return quantity * price;
    }

    public String getWeight() {
        return weight;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setColorType(int colorType) { this.colorType = colorType; }

    public void setCourseHeader(boolean courseHeader) { this.courseHeader = courseHeader; }

    public void setFired(boolean fired) { this.fired = fired; }

    public void setName(String name) { this.name = name;}

    public void setPaid(boolean paid) { this.paid = paid; }

    public void setPrice(double price) { this.price = price; }

    public void setQuantity(int quantity) { this.quantity = quantity; }

    public void setWeight(String weight) { this.weight = weight;}

}
