// Stand-in for Realm's internal RealmObjectProxy: the interface of the proxy classes Realm
// generates for managed objects. The stand-in stores plain model instances, which never implement
// it, so the model constructors' realm$injectObjectContext() call does not run.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
