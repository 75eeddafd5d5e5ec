/*
 * Header and row codes, 0 and 1, that implementers return from getType.
 */
package com.pribevel.type_obj;

public interface ISettings {
    int TYPE_HEADER = 0;
    int TYPE_ROW = 1;

    int getType();

}
