/*
 * Realm-persisted pair of a code and a display name, exposed both as public fields and through
 * plain getters and setters.
 */
package com.pribevel.database;

import io.realm.RealmObject;

public class TopicTitle extends RealmObject {
    public String code;
    public String name;

    /**
     * Realm needs a public no-argument constructor to build instances; both fields start as empty
     * strings rather than null.
     */
    public TopicTitle(){
        code = "";
        name = "";
    }

    public TopicTitle(String code, String name) {
        this.code = "";
        this.name = "";
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}
