package com.pribevel.utils;

import com.pribevel.database.DbType;
import com.pribevel.managers.PurchasesManager;

import java.util.Arrays;
import java.util.List;

public class FlavorConsts {

    /**
     * Keep this inside DB_TYPE_LIST; both currently use Consts.DB_TYPE_EN.
     */
    public static final DbType DEFAULT_DB_TYPE = Consts.DB_TYPE_EN;

    /**
     * Arrays.asList gives a fixed-size list: add or remove throws UnsupportedOperationException.
     */
    public static final List<DbType> DB_TYPE_LIST = Arrays.asList(Consts.DB_TYPE_EN, Consts.DB_TYPE_IW);

    public static final Consts.DbTypeCategory dbTypeCategory = Consts.DbTypeCategory.LANGUAGE;

    /**
     * Fixed-size like DB_TYPE_LIST, with products in the order listed.
     */
    public static final List<PurchasesManager.Product> PRODUCT_LIST = Arrays.asList(
            PurchasesManager.Product.PREMIUM,
            PurchasesManager.Product.PURCHASE1,
            PurchasesManager.Product.PURCHASE2,
            PurchasesManager.Product.PURCHASE3,
            PurchasesManager.Product.PURCHASE4
    );

    // For iOS only - 'Apple Store ID'
    public static final String IOS_APP_STORE_ID = "YOUR_APP_STORE_ID";

    // For iOS only - 'Minimum Version Required'
    public static final String IOS_APP_MINIMUM_VERSION = "1";

    // For Android only - 'Minimum Version Required'
    public static final int ANDROID_APP_MINIMUM_VERSION = 1;

    // Shared links - deep links info
    public static final String DYNAMIC_LINK_DOMAIN_URL_PREFIX = "https://links.example";
    /**
     * All three share links derive from the domain prefix, so changing it moves every one.
     */
    public static final String DYNAMIC_LINK_WHATSAPP_SHARE_URL_PREFIX = DYNAMIC_LINK_DOMAIN_URL_PREFIX + "/share_whatsapp"; // Share link (whatsapp)
    public static final String DYNAMIC_LINK_WHATSAPP_ASK_URL_PREFIX = DYNAMIC_LINK_DOMAIN_URL_PREFIX + "/ask_whatsapp"; // Ask link (whatsapp)
    public static final String DYNAMIC_LINK_LINE_ASK_URL_PREFIX = DYNAMIC_LINK_DOMAIN_URL_PREFIX + "/ask_line"; // Ask link (line)
}
