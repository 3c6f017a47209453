// Stand-in for sliding-root-nav's builder (com.yarolegovich.slidingrootnav.SlidingRootNavBuilder),
// written from this project's callers (MainActivity.setupMenu: withContentClickableWhenMenuOpened,
// withToolbarMenuToggle, withMenuLayout, withDragDistance, withRootViewScale, withRootViewElevation,
// withRootViewYTranslation (distances in dp), addDragStateListener, inject). inject() takes the
// activity's content view out of android.R.id.content, puts a SlidingRootNavLayout there holding the
// inflated menu layout behind that content, and makes the toolbar's navigation button a toggle.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yarolegovich.slidingrootnav.callback.DragStateListener;

import java.util.ArrayList;
import java.util.List;

public class SlidingRootNavBuilder {
    private final Activity activity;
    private boolean contentClickableWhenMenuOpened = true;
    private Toolbar toolbar;
    private int menuLayoutRes;
    private int dragDistanceDp = 180;
    private float rootViewScale = 0.65f;
    /**
     * This defaults to 0 dp in this stub, so the root view is not lifted unless
     * withRootViewElevation is called. The sliding-root-nav library defaults the root view
     * elevation to 8 dp.
     */
    private int rootViewElevationDp;
    private int rootViewYTranslationDp;
    private final List<DragStateListener> dragStateListeners = new ArrayList<>();

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        contentClickableWhenMenuOpened = clickable;
        return this;
    }

    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    public SlidingRootNavBuilder withMenuLayout(int layoutRes) {
        menuLayoutRes = layoutRes;
        return this;
    }

    public SlidingRootNavBuilder withDragDistance(int dp) {
        dragDistanceDp = dp;
        return this;
    }

    public SlidingRootNavBuilder withRootViewScale(float scale) {
        rootViewScale = scale;
        return this;
    }

    public SlidingRootNavBuilder withRootViewElevation(int dp) {
        rootViewElevationDp = dp;
        return this;
    }

    public SlidingRootNavBuilder withRootViewYTranslation(int dp) {
        rootViewYTranslationDp = dp;
        return this;
    }

    public SlidingRootNavBuilder addDragStateListener(DragStateListener listener) {
        dragStateListeners.add(listener);
        return this;
    }

    public SlidingRootNav inject() {
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);

        final SlidingRootNavLayout layout = new SlidingRootNavLayout(activity);
        View menu = LayoutInflater.from(activity).inflate(menuLayoutRes, layout, false);
        layout.addView(menu);
        layout.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentParent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        float density = activity.getResources().getDisplayMetrics().density;
        layout.setup(menu, content, contentClickableWhenMenuOpened, dragDistanceDp * density, rootViewScale,
                rootViewElevationDp * density, rootViewYTranslationDp * density, dragStateListeners);

        if (toolbar != null) {
            DrawerArrowDrawable toggle = new DrawerArrowDrawable(toolbar.getContext());
            toolbar.setNavigationIcon(toggle);
            toolbar.setNavigationOnClickListener(v -> layout.toggleMenu());
            layout.toggleIcon = toggle;
        }
        return layout;
    }
}
