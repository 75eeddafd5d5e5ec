/*
 * RecyclerView decoration that gives each visible item the same start/end inset and vertical
 * insets. A larger outer inset goes above the first item and below the last. The constructor's
 * values are applied directly as pixels, and hidden items reported by ItemVisibilityViewHolder get
 * no offsets.
 */
package com.pribevel.decorations;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribevel.adapters.ItemVisibilityViewHolder;

/**
 * Add padding from each side of the list
 */
public class ListPaddingItemDecoration extends RecyclerView.ItemDecoration {

    private static final int PADDING_IN_DIPS = 8;

    private final int mPadding;
    private int startEndPad;
    private int topBottomPad;
    private int topBottomListPad;

    public ListPaddingItemDecoration(Context context, int startEndPad, int topBottomPad, int topBottomListPad) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.startEndPad = startEndPad;
        this.topBottomPad = topBottomPad;
        this.topBottomListPad = topBottomListPad;
        mPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_IN_DIPS, displayMetrics);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items being removed or not yet bound have no adapter position, so outRect is left
        // untouched for them.
        int pos = parent.getChildAdapterPosition(view);
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }

        RecyclerView.Adapter a = parent.getAdapter();
        // The holder can be null when the view is not yet attached; instanceof then fails and the
        // item is padded as if visible.
        RecyclerView.ViewHolder holder =  parent.findViewHolderForLayoutPosition(pos);

        // hidden items get no padding
        if(holder instanceof ItemVisibilityViewHolder){
            if(!((ItemVisibilityViewHolder) holder).isVisible()){
                return;
            }
        }

        // The first item gets the outer inset on top and the item inset below, and the last item
        // gets the reverse. With a single item position 0 wins, so its bottom gets only the item
        // inset.
        if (pos == 0) {
            outRect.top = topBottomListPad;
            outRect.bottom = topBottomPad;
        } else if (a != null && pos == a.getItemCount() - 1) {
            outRect.bottom = topBottomListPad;
            outRect.top = topBottomPad;
        } else {
            outRect.bottom = topBottomPad;
            outRect.top = topBottomPad;
        }

        outRect.right = startEndPad;
        outRect.left = startEndPad;
    }
}
