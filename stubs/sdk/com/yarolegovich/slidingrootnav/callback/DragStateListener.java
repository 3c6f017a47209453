// Stand-in for sliding-root-nav's drag listener (com.yarolegovich.slidingrootnav.callback
// .DragStateListener), written from this project's callers (MainActivity implements both methods).
// onDragStart: the root view starts to move (drag or open/close animation); onDragEnd: it settled.
package com.yarolegovich.slidingrootnav.callback;

public interface DragStateListener {
    void onDragStart();

    void onDragEnd(boolean isMenuOpened);
}
