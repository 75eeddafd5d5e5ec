/*
 * Five level-kind codes, 0 to 4; LevelOpen, LevelSoon, LevelMultipleOpen and LevelMultipleLock
 * each return one of them from getType.
 */
package com.pribevel.type_obj;

public interface ILevel {
    int TYPE_LEVEL_OPEN = 0;
    int TYPE_LEVEL_LOCK = 1;
    int TYPE_LEVEL_SOON = 2;
    int TYPE_LEVEL_MULTIPLE_OPEN = 3;
    int TYPE_LEVEL_MULTIPLE_LOCK = 4;

    int getType();

}
