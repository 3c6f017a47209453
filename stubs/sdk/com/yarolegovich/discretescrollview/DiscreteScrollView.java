// Stand-in for discrete-scrollview (com.yarolegovich.discretescrollview.DiscreteScrollView), written
// from this project's callers (DashboardSingleCollectionCardViewHolder: setOffscreenItems(3),
// setOverScrollEnabled(true), setItemTransformer(...), adapter, scrollToPosition(1); used from layout
// XML). A working horizontal list that snaps one item to the centre: a horizontal
// LinearLayoutManager with a PagerSnapHelper; side padding lets the first and last items reach the
// centre; scrollToPosition centres the item; after every layout and scroll each item is handed to the
// item transformer with its distance from the centre.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

public class DiscreteScrollView extends RecyclerView {
    private DiscreteScrollItemTransformer itemTransformer;
    private int offscreenItems;
    private int pendingCenter = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false) {
            @Override
            protected int getExtraLayoutSpace(State state) {
                // Items beyond the visible ones stay laid out, offscreenItems on each side.
                View first = getChildCount() > 0 ? getChildAt(0) : null;
                return first == null ? 0 : offscreenItems * first.getWidth();
            }
        });
        setClipToPadding(false);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                transformItems();
            }
        });
    }

    public void setOffscreenItems(int items) {
        offscreenItems = items;
        requestLayout();
    }

    public void setOverScrollEnabled(boolean enabled) {
        setOverScrollMode(enabled ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        itemTransformer = transformer;
        transformItems();
    }

    // The item is put at the start padding, which is the centre (see onLayout).
    @Override
    public void scrollToPosition(int position) {
        pendingCenter = position;
        stopScroll();
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (getChildCount() == 0) return;
        // Side padding of half the free width, so that an item at the start padding stands in the
        // centre, the first and last items included.
        final int side = Math.max(0, (getWidth() - getChildAt(0).getWidth()) / 2);
        if (getPaddingLeft() != side || getPaddingRight() != side) {
            post(() -> {
                setPadding(side, getPaddingTop(), side, getPaddingBottom());
                if (pendingCenter != NO_POSITION) scrollToPosition(pendingCenter);
            });
        } else {
            pendingCenter = NO_POSITION;
        }
        transformItems();
    }

    private void transformItems() {
        if (itemTransformer == null) return;
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float width = Math.max(1, child.getWidth());
            float position = ((child.getLeft() + child.getRight()) / 2f - center) / width;
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }
}
