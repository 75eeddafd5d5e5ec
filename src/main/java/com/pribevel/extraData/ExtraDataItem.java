package com.pribevel.extraData;

import java.io.Serializable;

/**
 * all extra data item classes need to extend this class
 * so they will be able to send extra data when opening fragment or activity
 */
public class ExtraDataItem implements Serializable {
}
