/*
 * Points the reader activity's title and body fields at their views in the given source, and
 * unbind sets both fields back to null.
 */
package com.lorbevel.browser.activity.Reader;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.venus.browser.R;

public class ReaderActivity$$ViewBinder<T extends ReaderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout.
    target.mTitle = finder.castView((View) finder.findRequiredView(source, R.id.textViewTitle, "field 'mTitle'"), R.id.textViewTitle, "field 'mTitle'");
    target.mBody = finder.castView((View) finder.findRequiredView(source, R.id.textViewBody, "field 'mBody'"), R.id.textViewBody, "field 'mBody'");
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mBody = null;
  }
}
