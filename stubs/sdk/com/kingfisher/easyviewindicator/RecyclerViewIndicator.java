// Stand-in for EasyViewIndicator's RecyclerViewIndicator
// (com.kingfisher.easyviewindicator.RecyclerViewIndicator), written from this project's callers
// (ProductDetailsActivity and DashboardCollectionsCarouselViewHolder: setRecyclerView(recyclerView),
// setCurrentPosition(index), forceUpdateItemCount(); used from layout XML). Working page dots: one dot
// per adapter item, counted when the RecyclerView is set and on forceUpdateItemCount; the current dot
// follows the item nearest the RecyclerView's centre as it scrolls, or the position it is given.
package com.kingfisher.easyviewindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewIndicator extends View {
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private final float gap;
    private RecyclerView recyclerView;
    private int itemCount;
    private int currentPosition;

    public RecyclerViewIndicator(Context context) {
        this(context, null);
    }

    public RecyclerViewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        dotSize = 8 * density;
        gap = 6 * density;
        selectedPaint.setColor(0xFF424242);
        dotPaint.setColor(0xFFBDBDBD);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                int centred = centredPosition(view);
                if (centred != RecyclerView.NO_POSITION) setCurrentPosition(centred);
            }
        });
        forceUpdateItemCount();
    }

    public void setCurrentPosition(int position) {
        if (position != currentPosition) {
            currentPosition = position;
            invalidate();
        }
    }

    public void forceUpdateItemCount() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        itemCount = adapter == null ? 0 : adapter.getItemCount();
        if (currentPosition >= itemCount) currentPosition = Math.max(0, itemCount - 1);
        requestLayout();
        invalidate();
    }

    private static int centredPosition(RecyclerView view) {
        float center = view.getWidth() / 2f;
        View best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            float distance = Math.abs((child.getLeft() + child.getRight()) / 2f - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = child;
            }
        }
        return best == null ? RecyclerView.NO_POSITION : view.getChildAdapterPosition(best);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(itemCount * dotSize + Math.max(0, itemCount - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(dotSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = itemCount * dotSize + Math.max(0, itemCount - 1) * gap;
        float x = (getWidth() - total) / 2f + dotSize / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < itemCount; i++) {
            canvas.drawCircle(x, y, dotSize / 2f, i == currentPosition ? selectedPaint : dotPaint);
            x += dotSize + gap;
        }
    }
}
