package com.calnelor.mrskin.IView;

import java.util.ArrayList;

/** Presenter → view callbacks; tag tells which presenter answered. */
public interface ILoadView {
    void showLoadView();

    /**
     * The tag says which presenter produced the list.
     */
    void onSuccess(ArrayList data, int tag);

    /**
     * The tag matches the one the same presenter passes to onSuccess.
     */
    void onFaild(Object data, int tag);
}
