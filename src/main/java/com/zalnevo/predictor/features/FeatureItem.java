package com.zalnevo.predictor.features;

/**
 * One row of the features list: icon, title and description resources, the VIP state the row was
 * built for, and the price line shown under it.
 */
public class FeatureItem {
    private int iconRes;
    private int titleRes;
    private int descriptionRes;
    private boolean isVip;
    private String price;

    public FeatureItem(int iconRes, int titleRes, int descriptionRes, boolean isVip, String price) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
        this.isVip = isVip;
        this.price = price;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDescriptionRes() {
        return descriptionRes;
    }

    public boolean isVip() {
        return isVip;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
