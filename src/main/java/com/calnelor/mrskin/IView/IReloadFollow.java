package com.calnelor.mrskin.IView;

/** Told after a follow/unfollow elsewhere (see FollowSynchronize). */
public interface IReloadFollow {
    /**
     * Called so the page can refresh its shown follow state.
     */
    void followState();
}
