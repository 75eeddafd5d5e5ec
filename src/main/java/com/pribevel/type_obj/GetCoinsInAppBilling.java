/*
 * Holds one in-app purchase offer for the coins list, and getType reports it as
 * TYPE_IN_APP_BILLING to set it apart from the other IGetCoins rows. Every field except purchased
 * is set once in the constructor and has only a getter, so purchased is the only state that
 * changes after the row is built.
 */
package com.pribevel.type_obj;

/**
 * An in-app product row. imgRes is a drawable and descColorRes a color resource id; purchased
 * starts false.
 */
public class GetCoinsInAppBilling implements IGetCoins {
    private int imgRes;
    private String price;
    private String desc;
    private String productId;
    private String desc2;
    private int descColorRes;
    private boolean purchased = false;

    public GetCoinsInAppBilling(int imgRes, String price, String desc, String productId, String desc2, int descColorRes) {
        this.imgRes = imgRes;
        this.price = price;
        this.desc = desc;
        this.productId = productId;
        this.desc2 = desc2;
        this.descColorRes = descColorRes;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getPrice() {
        return price;
    }

    public String getDesc() {
        return desc;
    }

    public String getProductId() {
        return productId;
    }

    public String getDesc2() {
        return desc2;
    }

    public int getDescColorRes() {
        return descColorRes;
    }

    public boolean isPurchased() {
        return purchased;
    }

    /**
     * This is the only writer of purchased, because none of the other fields has a setter.
     */
    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * Each IGetCoins kind returns its own constant here, such as TYPE_NORMAL for GetCoinsNormal
     * and TYPE_OUR_APP for GetCoinsOurApp.
     */
    @Override
    public int getType() {
        return TYPE_IN_APP_BILLING;
    }
}
