package com.pribevel.interfaces;

import com.pribevel.data_obj.ActionBarItem;

/**
 * Receives the action bar item to apply when the bar changes.
 */
public interface IOnActionBarChangeListener {
    void onActionBarStateChange(ActionBarItem actionBarItem);
}
