/*
 * Realm-persisted zoom setting holding an x, a y and an image size, filled by parsing a
 * comma-separated string through initZoomProps.
 */
package com.pribevel.database;

import com.pribevel.utils.Logger;

import io.realm.RealmObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZoomProps extends RealmObject {
    private float x,y;
    private float imageSize;

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getImageSize() {
        return imageSize;
    }

    public ZoomProps(){
        x = 0;
        y = 0;
        imageSize = 0;
    }

    /**
     * Parses "x,y,size" in that order, so "1.5,2,300" gives x=1.5, y=2, imageSize=300. An empty
     * string or any part that fails to parse resets the values to 0, 0, 200. Parts after the third
     * are ignored, and with fewer than three parts the missing fields keep their earlier values.
     */
    public void initZoomProps(String zoomPropsStr){
        if(zoomPropsStr.isEmpty()){
            x = 0;
            y = 0;
            imageSize = 200;
        } else {
            try {
                List<String> zoomPropsList = new ArrayList<>(Arrays.asList(zoomPropsStr.split(",")));
                for (int i = 0; i < zoomPropsList.size(); i++) {
                    if (i == 0) {
                        x = Float.parseFloat(zoomPropsList.get(i));
                    } else if (i == 1) {
                        y = Float.parseFloat(zoomPropsList.get(i));
                    } else if (i == 2) {
                        imageSize = Float.parseFloat(zoomPropsList.get(i));
                    }
                }
            } catch (Exception e){
                Logger.e("AppDebugger",e.getMessage(),e);
                x = 0;
                y = 0;
                imageSize = 200;
            }
        }
    }
}
