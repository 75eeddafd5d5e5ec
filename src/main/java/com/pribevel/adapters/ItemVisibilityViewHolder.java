/*
 * Lets RecyclerView holders collapse a row to zero size and restore it, remembering the last
 * requested state for isVisible().
 */
package com.pribevel.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemVisibilityViewHolder extends RecyclerView.ViewHolder {

    private boolean isVisible = true;


    ItemVisibilityViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Hiding sets a 0x0 size and GONE. Showing restores full width and the height passed in, so
     * the caller must supply the row's real height. The cast needs RecyclerView.LayoutParams, so
     * the view must already have been laid out by RecyclerView.
     */
    public void setVisibility(boolean isVisible, int height) {
        this.isVisible = isVisible;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (isVisible) {
            layoutParams.height = height;
            layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
            itemView.setVisibility(View.VISIBLE);
        } else {
            layoutParams.height = 0;
            layoutParams.width = 0;
            itemView.setVisibility(View.GONE);
        }
        itemView.setLayoutParams(layoutParams);
    }

    public boolean isVisible() {
        return isVisible;
    }
}
