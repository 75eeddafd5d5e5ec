/*
 * A stateless IGetCoins item whose only content is its type code, TYPE_RANK_US.
 */
package com.pribevel.type_obj;

public class GetCoinsRankUs implements IGetCoins {

    @Override
    public int getType() {
        return TYPE_RANK_US;
    }
}
