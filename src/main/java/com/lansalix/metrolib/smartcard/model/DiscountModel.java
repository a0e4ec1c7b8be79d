package com.lansalix.metrolib.smartcard.model;

/**
 * One step of the top-up discount scale: from num (yuan) the discount applies.
 */
public class DiscountModel {
    /**
     * Lower bound in whole yuan; this step applies to top-ups of at least this amount.
     */
    private int num;
    private double discount;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
