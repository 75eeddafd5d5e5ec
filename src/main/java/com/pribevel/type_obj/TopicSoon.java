/*
 * A stateless ITopic item that only reports TYPE_TOPIC_SOON.
 */
package com.pribevel.type_obj;

public class TopicSoon implements ITopic {

    @Override
    public int getType() {
        return TYPE_TOPIC_SOON;
    }
}
