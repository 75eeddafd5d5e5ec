// Stand-in for the Firestore client's PropertyName annotation (com.google.firebase.firestore),
// which the registry does not serve. It names the document key a field is read from; the
// folder-backed DocumentSnapshot.toObject in this package honours it.
package com.google.firebase.firestore;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface PropertyName {
    String value();
}
