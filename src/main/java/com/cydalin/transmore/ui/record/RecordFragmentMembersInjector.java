/*
 * Injects a TaskRecordFragment's members. It holds a Provider<Activity> supplied to the
 * constructor or to create. Each injectMembers call passes the fragment and that provider to
 * BaseFragmentInjector.injectActivity, and a null fragment is first rejected with a
 * NullPointerException.
 */
package com.cydalin.transmore.ui.record;

import android.app.Activity;

import com.cydalin.transmore.ui.base.BaseFragmentInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RecordFragmentMembersInjector implements MembersInjector<TaskRecordFragment> {
    private final Provider<Activity> activityProvider;

    public RecordFragmentMembersInjector(Provider<Activity> activityProvider) {
        this.activityProvider = activityProvider;
    }

    public static MembersInjector<TaskRecordFragment> create(Provider<Activity> activityProvider) {
        return new RecordFragmentMembersInjector(activityProvider);
    }

    @Override
    public void injectMembers(TaskRecordFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        BaseFragmentInjector.injectActivity(instance, activityProvider);
    }
}
