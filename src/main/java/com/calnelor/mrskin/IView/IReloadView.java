package com.calnelor.mrskin.IView;

/** A page that reloads its data on request. */
public interface IReloadView {
    /**
     * Called when the page should fetch its data again.
     */
    void reLoadView();
}
