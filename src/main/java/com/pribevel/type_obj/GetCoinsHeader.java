package com.pribevel.type_obj;

/**
 * Section title of the coins list; getType always reports TYPE_HEADER.
 */
public class GetCoinsHeader implements IGetCoins {
    private String title;

    public GetCoinsHeader(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return TYPE_HEADER;
    }
}
