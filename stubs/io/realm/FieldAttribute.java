// Stand-in for Realm's FieldAttribute: the field attribute a migration passes to
// RealmObjectSchema.addField.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
