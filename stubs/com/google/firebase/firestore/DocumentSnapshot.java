// Stand-in for Firestore's DocumentSnapshot (com.google.firebase.firestore): the parsed JSON of
// one document of the folder-backed store in FirebaseFirestore, or none when it does not exist.
package com.google.firebase.firestore;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class DocumentSnapshot {

    /**
     * Keys map onto fields by their @PropertyName (the field name otherwise), private fields
     * included. Gson builds objects through their no-argument constructor, so absent keys keep
     * the constructor's defaults.
     */
    private static final FieldNamingStrategy PROPERTY_NAMES = field -> {
        PropertyName propertyName = field.getAnnotation(PropertyName.class);
        return propertyName != null ? propertyName.value() : field.getName();
    };

    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(PROPERTY_NAMES).create();

    private final JsonObject data;

    DocumentSnapshot(JsonObject data) {
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    /**
     * Returns null for a document that does not exist.
     */
    public <T> T toObject(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        return GSON.fromJson(data, valueType);
    }
}
