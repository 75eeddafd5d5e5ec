// Stand-in for Realm's RealmList: a plain modifiable list held in a model field, of strings or
// of model objects; the store copies it element by element.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
        super();
    }
}
