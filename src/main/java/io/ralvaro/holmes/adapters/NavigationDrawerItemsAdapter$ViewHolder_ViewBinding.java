/*
 * Attaches the four views of a navigation drawer row to its holder by id and detaches them again.
 * The constructor fills the badge background, icon, title and badge text fields from the row view.
 * unbind drops the holder reference first and then nulls each field.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;

public class NavigationDrawerItemsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NavigationDrawerItemsAdapter.ViewHolder target;

  @UiThread
  public NavigationDrawerItemsAdapter$ViewHolder_ViewBinding(NavigationDrawerItemsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // given class. The field description is used in that error message.
    target.mRelativeLayoutNotification = Utils.findRequiredViewAsType(source, R.id.cell_navigation_drawer_items_relativeview_background_badge, "field 'mRelativeLayoutNotification'", RelativeLayout.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.cell_navigation_drawer_items_imageview_icon, "field 'mImageView'", ImageView.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.cell_navigation_drawer_items_textview_title_item, "field 'mTextViewTitle'", TextView.class);
    target.mTextViewBadge = Utils.findRequiredViewAsType(source, R.id.cell_navigation_drawer_items_textview_badge, "field 'mTextViewBadge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NavigationDrawerItemsAdapter.ViewHolder target = this.target;
    // The first unbind has set target to null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRelativeLayoutNotification = null;
    target.mImageView = null;
    target.mTextViewTitle = null;
    target.mTextViewBadge = null;
  }
}
