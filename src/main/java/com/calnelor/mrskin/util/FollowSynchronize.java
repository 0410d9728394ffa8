/*
 * A single shared registry of IReloadFollow listeners. Pages register with addList and leave with
 * removeList, and synchronizeState calls followState on each page registered at that moment.
 */
package com.calnelor.mrskin.util;

import com.calnelor.mrskin.IView.IReloadFollow;

import java.util.ArrayList;
import java.util.List;

/** Tells every registered page that a follow state changed. */
public class FollowSynchronize {
    private static final FollowSynchronize INSTANCE = new FollowSynchronize();
    private final List<IReloadFollow> list = new ArrayList<>();

    public static FollowSynchronize getFollowSynchronize() {
        return INSTANCE;
    }

    public void addList(IReloadFollow follow) {
        // A page added twice stays in the list once, so it is notified once.
        if (!list.contains(follow)) {
            list.add(follow);
        }
    }

    public void removeList(IReloadFollow follow) {
        list.remove(follow);
    }

    public void synchronizeState() {
        // The loop runs over a copy, so a listener can remove itself during followState without a
        // ConcurrentModificationException.
        for (IReloadFollow follow : new ArrayList<>(list)) {
            follow.followState();
        }
    }
}
