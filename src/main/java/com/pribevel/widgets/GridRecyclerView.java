/*
 * Overrides the ViewGroup hook that gives each child its layout-animation parameters. With a
 * GridLayoutManager it fills GridLayoutAnimationController.AnimationParameters from the child's
 * index and the span count. With any other layout manager, or none, it keeps RecyclerView's
 * default behaviour.
 */
package com.pribevel.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can run a grid layout animation: with a GridLayoutManager each child gets
 * its row and column, which a gridLayoutAnimation needs.
 */
public class GridRecyclerView extends RecyclerView {

    public GridRecyclerView(Context context) {
        super(context);
    }

    public GridRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GridRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        // A null layout manager also fails this check, so the casts below only ever see a
        // GridLayoutManager.
        if (!(getLayoutManager() instanceof GridLayoutManager)) {
            super.attachLayoutAnimationParameters(child, params, index, count);
            return;
        }

        GridLayoutAnimationController.AnimationParameters animationParams;
        // Parameters of the grid type left from an earlier pass are reused. Otherwise new ones are
        // created and stored on the child's LayoutParams, where the animation controller reads
        // them.
        if (params.layoutAnimationParameters instanceof GridLayoutAnimationController.AnimationParameters) {
            animationParams = (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;
        } else {
            animationParams = new GridLayoutAnimationController.AnimationParameters();
            params.layoutAnimationParameters = animationParams;
        }

        // Children fill the grid row by row from the top left.
        int columns = ((GridLayoutManager) getLayoutManager()).getSpanCount();
        animationParams.count = count;
        animationParams.index = index;
        animationParams.columnsCount = columns;
        // This is ceiling division, so 7 children in 3 columns give (7 + 2) / 3 = 3 rows.
        animationParams.rowsCount = (count + columns - 1) / columns;
        // Index 7 with 3 columns lands at column 7 % 3 = 1 and row 7 / 3 = 2, both counted from
        // zero.
        animationParams.column = index % columns;
        animationParams.row = index / columns;
    }
}
