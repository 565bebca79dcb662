/*
 * Finds the icon, folder-name and document-count views of a smart-folder row by id and stores them
 * in the matching ViewHolder fields. unbind undoes this by nulling those fields and its own
 * target.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import io.ralvaro.holmes.R;

public class SmartFoldersAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SmartFoldersAdapter.ViewHolder target;

  @UiThread
  public SmartFoldersAdapter$ViewHolder_ViewBinding(SmartFoldersAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the row layout lacks the id or holds a view of another class, so a
    // layout mismatch shows up when the holder is built.
    target.mImageViewFolder = Utils.findRequiredViewAsType(source, R.id.cell_smart_folders_imageview_folder, "field 'mImageViewFolder'", ImageView.class);
    target.mTextViewNameFolder = Utils.findRequiredViewAsType(source, R.id.cell_smart_folders_textview_name_folder, "field 'mTextViewNameFolder'", TextView.class);
    target.mTextViewNumberDocuments = Utils.findRequiredViewAsType(source, R.id.cell_smart_folders_textview_number_documents, "field 'mTextViewNumberDocuments'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartFoldersAdapter.ViewHolder target = this.target;
    // A second unbind throws, since the first call nulls target before clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageViewFolder = null;
    target.mTextViewNameFolder = null;
    target.mTextViewNumberDocuments = null;
  }
}
