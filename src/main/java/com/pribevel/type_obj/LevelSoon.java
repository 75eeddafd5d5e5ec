/*
 * A stateless ILevel item that only reports TYPE_LEVEL_SOON.
 */
package com.pribevel.type_obj;

public class LevelSoon implements ILevel {

    @Override
    public int getType() {
        return TYPE_LEVEL_SOON;
    }

}
