/*
 * Codes that implementers return from getType; AboutHeader returns 0 and AboutRow returns 1.
 */
package com.pribevel.type_obj;

public interface IAbout {
    int TYPE_HEADER = 0;
    int TYPE_ROW = 1;

    int getType();

}
