/*
 * A ButterKnife binder that looks up the view babycenter_avatar in the source, casts it into the
 * fragment's field, and nulls that field on unbind. The description string names the field in
 * ButterKnife's error if the view is missing.
 */
package com.lanberen.itooth.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanberen.itooth.R;

public class BabyCenterAvatarFragment$$ViewBinder<T extends com.lanberen.itooth.fragment.BabyCenterAvatarFragment> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.babycenter_avatar, "field 'babycenter_avatar'");
        target.babycenter_avatar = finder.castView(view, R.id.babycenter_avatar, "field 'babycenter_avatar'");
    }

    @Override public void unbind(T target) {
        // Clearing the reference lets the old view be released once the fragment's view is
        // destroyed.
        target.babycenter_avatar = null;
    }
}
