/*
 * Two level-kind codes, 0 and 1, that implementers return from getType.
 */
package com.pribevel.type_obj;

public interface ISpecialLevel {
    int TYPE_NORMAL = 0;
    int TYPE_SOON = 1;

    int getType();

}
