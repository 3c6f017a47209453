// Stand-in for sliding-root-nav's drawer handle (com.yarolegovich.slidingrootnav.SlidingRootNav),
// written from this project's callers (MainActivity: closeMenu(), closeMenu(true)). The builder's
// inject() returns the SlidingRootNavLayout, which implements it.
package com.yarolegovich.slidingrootnav;

public interface SlidingRootNav {
    void closeMenu();

    void closeMenu(boolean animated);
}
