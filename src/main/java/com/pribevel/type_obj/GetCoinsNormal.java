package com.pribevel.type_obj;

/**
 * A free-coins row. bgColor is a resolved color, not a resource id. Rows start enabled and not
 * rewarded.
 */
public class GetCoinsNormal implements IGetCoins {
    private int imgRes;
    private String desc;
    private String rewardAmount;
    private int bgColor;
    private rowType rowType;
    private boolean rewarded = false;
    private boolean enabled = true;

    public GetCoinsNormal(int imgRes, String desc, String rewardAmount, int bgColor, rowType rowType) {
        this.imgRes = imgRes;
        this.desc = desc;
        this.rewardAmount = rewardAmount;
        this.bgColor = bgColor;
        this.rowType = rowType;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getDesc() {
        return desc;
    }

    public String getRewardAmount() {
        return rewardAmount;
    }

    public int getBgColor() {
        return bgColor;
    }

    public rowType getRowType() {
        return rowType;
    }

    public boolean isRewarded() {
        return rewarded;
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int getType() {
        return TYPE_NORMAL;
    }

    /**
     * Tells rows apart, since every GetCoinsNormal reports the same TYPE_NORMAL from getType.
     */
    public enum rowType {
        VIDEO, WHATSAPP_SHARE, FACEBOOK, INSTAGRAM, TIKTOK
    }
}
