// Stand-in for discrete-scrollview's item transformer type
// (com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer), the parameter type
// of DiscreteScrollView.setItemTransformer that this project's callers give a ScaleTransformer to.
// position: 0 for the item at the centre, -1 / 1 for an item one item-width to the left / right.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
