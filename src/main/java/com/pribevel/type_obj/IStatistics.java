/*
 * Four codes, 0 to 3; each Statistics item class returns one of them from getType.
 */
package com.pribevel.type_obj;

public interface IStatistics {
    int TYPE_HEADER = 0;
    int TYPE_ROW = 1;
    int TYPE_GAME_PROGRESS = 2;
    int TYPE_TOPIC_HEADER = 3;

    int getType();


}
