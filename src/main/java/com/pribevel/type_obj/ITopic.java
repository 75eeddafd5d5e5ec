/*
 * Three codes, 0 to 2, returned from getType by TopicOpen, TopicLock and TopicSoon in that order.
 */
package com.pribevel.type_obj;

public interface ITopic {
    int TYPE_TOPIC_OPEN = 0;
    int TYPE_TOPIC_LOCK = 1;
    int TYPE_TOPIC_SOON = 2;

    int getType();
}
