/*
 * Six item-kind codes, 0 to 5, that implementers return from getType to say which kind of item
 * they are.
 */
package com.pribevel.type_obj;

public interface IGetCoins {
    int TYPE_HEADER = 0;
    int TYPE_IN_APP_BILLING = 1;
    int TYPE_NORMAL = 2;
    int TYPE_RANK_US = 3;
    int TYPE_SPECIAL_DEAL = 4;
    int TYPE_OUR_APP = 5;

    int getType();
}
