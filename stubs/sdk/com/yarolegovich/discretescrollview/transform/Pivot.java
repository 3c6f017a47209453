// Stand-in for discrete-scrollview's Pivot (com.yarolegovich.discretescrollview.transform.Pivot),
// written from this project's callers (Pivot.X.CENTER, Pivot.Y.CENTER given to ScaleTransformer).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public final class Pivot {
    public enum X {
        LEFT, CENTER, RIGHT;

        void apply(View view) {
            view.setPivotX(this == LEFT ? 0f : this == CENTER ? view.getWidth() / 2f : view.getWidth());
        }
    }

    public enum Y {
        TOP, CENTER, BOTTOM;

        void apply(View view) {
            view.setPivotY(this == TOP ? 0f : this == CENTER ? view.getHeight() / 2f : view.getHeight());
        }
    }

    private Pivot() {
    }
}
