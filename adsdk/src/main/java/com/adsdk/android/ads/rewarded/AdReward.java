/*
 * A mutable pair of a label and an amount; until they are set, the label is null and the amount 0.
 */
package com.adsdk.android.ads.rewarded;

/**
 * What a rewarded ad grants the user.
 */
public class AdReward {
    private String label;
    private int amount;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
