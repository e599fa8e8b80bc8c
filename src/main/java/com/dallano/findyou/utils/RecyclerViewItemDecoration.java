/*
 * Spaces items for a two-column grid: every item gets a top gap of space, and each outer edge gets
 * the full space while each column takes half at the centre.
 */
package com.dallano.findyou.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private int space=0;
    private int pos;
    public RecyclerViewItemDecoration(int space){
        this.space=space;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top=space;
        pos= parent.getChildAdapterPosition(view);

        // With space 20, position 0 gets left 20 and right 10, and position 1 gets left 10 and
        // right 20, so the middle gap totals 20. NO_POSITION is -1, and -1 % 2 is -1 in Java, so
        // neither branch sets the sides.
        if(pos%2==0){
            //第0项，第2项，第4项
            outRect.left=space;
            outRect.right=space/2;
        }
        if(pos%2==1){
            outRect.left=space/2;
            outRect.right=space;
        }

    }
}
