// Stand-in for discrete-scrollview's ScaleTransformer
// (com.yarolegovich.discretescrollview.transform.ScaleTransformer), written from this project's callers
// (ScaleTransformer.Builder().setMaxScale().setMinScale().setPivotX().setPivotY().build()). The centred
// item gets maxScale; the scale falls linearly to minScale one item-width away, about the pivot.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Builder sets the fields of one instance and build returns that same instance, so later setter
 * calls still change it; items more than one item-width away keep minScale because |position| is
 * capped at 1.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {
    private float maxScale = 1f;
    private float minScale = 0.8f;
    private Pivot.X pivotX = Pivot.X.CENTER;
    private Pivot.Y pivotY = Pivot.Y.CENTER;

    @Override
    public void transformItem(View item, float position) {
        pivotX.apply(item);
        pivotY.apply(item);
        float closeness = 1f - Math.min(1f, Math.abs(position));
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMaxScale(float scale) {
            transformer.maxScale = scale;
            return this;
        }

        public Builder setMinScale(float scale) {
            transformer.minScale = scale;
            return this;
        }

        public Builder setPivotX(Pivot.X pivot) {
            transformer.pivotX = pivot;
            return this;
        }

        public Builder setPivotY(Pivot.Y pivot) {
            transformer.pivotY = pivot;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
