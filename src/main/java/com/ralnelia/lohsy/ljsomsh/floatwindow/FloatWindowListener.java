package com.ralnelia.lohsy.ljsomsh.floatwindow;

/**
 * Callbacks of the float window: FloatLayout reports item taps and menu changes, Plugin acts on them.
 */
public interface FloatWindowListener {
    void onShow();

    void onHide();

    void onDismiss();

    void onReset();

    void onItemSelected(int index, String identifier);

    void onMenuWillExpand();

    void onMenuExpanded();

    void onMenuWillCollapse();

    void onMenuCollapsed();
}
