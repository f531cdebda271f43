/*
 * Each id doubles as the fragment's tag, so the FragmentManager itself remembers which fragments
 * exist, and mCurrentId names the one last shown.
 */
package com.mirito.driverside.util;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Keeps one fragment per id in a container: the first switch to an id creates the fragment that
 * the intent's component names, with the intent's extras as its arguments; later switches show it
 * again. The fragment shown before is hidden, not removed.
 */
public class FragmentHelper {

    private FragmentActivity mActivity;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    private String mCurrentId;

    public FragmentHelper(FragmentActivity activity, FragmentManager fragmentManager, int containerId) {
        mActivity = activity;
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
    }

    public void switchFragment(String id, Intent intent) {
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // On the first switch mCurrentId is null and nothing is hidden; switching to the id
        // already shown finds target equal to current, so it is shown and not hidden.
        Fragment current = mCurrentId == null ? null : mFragmentManager.findFragmentByTag(mCurrentId);
        Fragment target = mFragmentManager.findFragmentByTag(id);
        if (target == null) {
            // The intent is used only on the first switch to an id: it must then name a component,
            // and its extras, possibly null, become the arguments.
            target = Fragment.instantiate(mActivity, intent.getComponent().getClassName(), intent.getExtras());
            transaction.add(mContainerId, target, id);
        } else {
            transaction.show(target);
        }
        if (current != null && current != target) {
            transaction.hide(current);
        }
        transaction.commit();
        // Running the transaction at once lets the next findFragmentByTag see the fragment just
        // added, so a quick second switch does not create it twice.
        mFragmentManager.executePendingTransactions();
        mCurrentId = id;
    }

    public String getCurrentFragmentId() {
        return mCurrentId;
    }
}
