// Stand-in for sliding-root-nav's layout (com.yarolegovich.slidingrootnav.SlidingRootNavLayout),
// written from this project's callers (MainActivity casts the injected SlidingRootNav to it and sets
// a touch listener on it). A working drawer: the menu view lies behind the activity's content (the
// root view); opening slides the root view right by the drag distance while scaling, lifting and
// moving it down by the configured amounts. It opens and closes by the toolbar toggle, by closeMenu,
// and by dragging from the left edge (or dragging the open root view back). While the menu is open
// and the content is not clickable, touches on the root view reach this layout instead.
package com.yarolegovich.slidingrootnav;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.yarolegovich.slidingrootnav.callback.DragStateListener;

import java.util.List;

/**
 * The drawer's state is a single progress value from 0 (closed) to 1 (open), and setProgress
 * derives every visual from it. setup must run before any close, toggle or touch, because
 * setProgress uses menuView and rootView. moveTo cancels any running animation and tells listeners
 * a move has started, unless a drag has already done so. It then jumps or animates over 250 ms,
 * and reports the end only if the animation was not cancelled. During a drag, progress is the
 * start progress plus the finger's travel divided by dragDistance, clamped to 0..1. With
 * dragDistance 200, starting closed, a 120 px move gives 0.6. On release, the drawer settles open
 * above 0.5 and closed otherwise.
 */
public class SlidingRootNavLayout extends FrameLayout implements SlidingRootNav {
    private View menuView;
    private View rootView;
    private boolean contentClickableWhenMenuOpened;
    private float dragDistance;
    private float rootViewScale;
    private float rootViewElevation;
    private float rootViewYTranslation;
    private List<DragStateListener> dragStateListeners;
    DrawerArrowDrawable toggleIcon;

    private float progress;
    private ValueAnimator animator;
    private final int touchSlop;
    private final float edgeWidth;
    private float downX;
    private float downY;
    private boolean dragging;
    private float dragStartProgress;

    SlidingRootNavLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeWidth = 32 * context.getResources().getDisplayMetrics().density;
    }

    void setup(View menuView, View rootView, boolean contentClickableWhenMenuOpened, float dragDistance,
               float rootViewScale, float rootViewElevation, float rootViewYTranslation,
               List<DragStateListener> dragStateListeners) {
        this.menuView = menuView;
        this.rootView = rootView;
        this.contentClickableWhenMenuOpened = contentClickableWhenMenuOpened;
        this.dragDistance = dragDistance;
        this.rootViewScale = rootViewScale;
        this.rootViewElevation = rootViewElevation;
        this.rootViewYTranslation = rootViewYTranslation;
        this.dragStateListeners = dragStateListeners;
        setProgress(0f);
    }

    @Override
    public void closeMenu() {
        closeMenu(true);
    }

    @Override
    public void closeMenu(boolean animated) {
        moveTo(0f, animated);
    }

    void toggleMenu() {
        moveTo(progress > 0f ? 0f : 1f, true);
    }

    private void moveTo(final float target, boolean animated) {
        if (animator != null) animator.cancel();
        if (progress == target && !dragging) return;
        // A drag that is let go has already told its start.
        if (!dragging) {
            for (DragStateListener listener : dragStateListeners) listener.onDragStart();
        }
        if (!animated) {
            setProgress(target);
            dragEnded();
            return;
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(250);
        animator.addUpdateListener(animation -> setProgress((float) animation.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) dragEnded();
            }
        });
        animator.start();
    }

    private void dragEnded() {
        for (DragStateListener listener : dragStateListeners) listener.onDragEnd(progress == 1f);
    }

    private void setProgress(float value) {
        progress = value;
        menuView.setVisibility(value > 0f ? VISIBLE : INVISIBLE);
        float scale = 1f - (1f - rootViewScale) * value;
        rootView.setScaleX(scale);
        rootView.setScaleY(scale);
        rootView.setTranslationX(dragDistance * value);
        rootView.setTranslationY(rootViewYTranslation * value);
        ViewCompat.setElevation(rootView, rootViewElevation * value);
        if (toggleIcon != null) toggleIcon.setProgress(value);
    }

    private boolean onRootView(MotionEvent event) {
        Rect hit = new Rect();
        rootView.getHitRect(hit);
        return hit.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return progress > 0f && !contentClickableWhenMenuOpened && onRootView(event);
            case MotionEvent.ACTION_MOVE:
                return startsDrag(event);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startsDrag(event)) {
                    float value = dragStartProgress + (event.getX() - downX) / dragDistance;
                    setProgress(Math.max(0f, Math.min(1f, value)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    moveTo(progress > 0.5f ? 1f : 0f, true);
                    dragging = false;
                } else if (progress > 0f && onRootView(event)) {
                    closeMenu();
                }
                return true;
            default:
                return true;
        }
    }

    // A horizontal move from the left edge while closed, or any horizontal move while open.
    private boolean startsDrag(MotionEvent event) {
        if (dragging) return true;
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(dy)) return false;
        if (progress == 0f && (dx < 0 || downX > edgeWidth)) return false;
        if (animator != null) animator.cancel();
        dragging = true;
        dragStartProgress = progress;
        downX = event.getX();
        for (DragStateListener listener : dragStateListeners) listener.onDragStart();
        return true;
    }
}
