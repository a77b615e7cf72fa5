// Stand-in for TitleBar's OnTitleBarListener (com.hjq.bar, getActivity TitleBar), which no registry here serves.
package com.hjq.bar;

/** Clicks on the left, title and right views of a {@link TitleBar}. */
public interface OnTitleBarListener {

    default void onLeftClick(TitleBar titleBar) {}

    default void onTitleClick(TitleBar titleBar) {}

    default void onRightClick(TitleBar titleBar) {}
}
