// Stand-in for Realm's PrimaryKey annotation: marks the field by which copyToRealmOrUpdate finds
// the stored object to update (and copyToRealm refuses a duplicate). Kept at run time for the
// store's reflection.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
