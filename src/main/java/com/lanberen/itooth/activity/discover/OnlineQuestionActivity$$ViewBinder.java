/*
 * Connects OnlineQuestionActivity's view fields to the inflated layout through ButterKnife. bind
 * looks up each view by id, casts it to the field's type and assigns it to the activity. It also
 * routes clicks on the back image and the commit button to the activity's onClick. unbind clears
 * the stored view references.
 */
package com.lanberen.itooth.activity.discover;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanberen.itooth.R;

public class OnlineQuestionActivity$$ViewBinder<T extends OnlineQuestionActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.nav_top_layout, "field 'nav_top_layout'");
    target.nav_top_layout = view;
    view = finder.findRequiredView(source, R.id.nav_left_image, "field 'nav_left_image' and method 'onClick'");
    target.nav_left_image = finder.castView(view, R.id.nav_left_image, "field 'nav_left_image'");
    // DebouncingOnClickListener ignores further clicks until the current one has been delivered,
    // then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.nav_title, "field 'nav_title'");
    target.nav_title = finder.castView(view, R.id.nav_title, "field 'nav_title'");
    view = finder.findRequiredView(source, R.id.feedback_edit, "field 'feedback_edit'");
    target.feedback_edit = finder.castView(view, R.id.feedback_edit, "field 'feedback_edit'");
    view = finder.findRequiredView(source, R.id.feedback_listview, "field 'feedback_listview'");
    target.feedback_listview = finder.castView(view, R.id.feedback_listview, "field 'feedback_listview'");
    // The commit button only gets a click handler and is not stored in a field, so unbind has
    // nothing to clear for it.
    view = finder.findRequiredView(source, R.id.feedback_commit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.nav_top_layout = null;
    target.nav_left_image = null;
    target.nav_title = null;
    target.feedback_edit = null;
    target.feedback_listview = null;
  }
}
