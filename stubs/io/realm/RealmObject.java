// Stand-in for Realm's RealmObject: the base class of the stored model classes. The objects are
// plain instances; the store keeps them and reads their fields by reflection.
package io.realm;

public abstract class RealmObject {
}
