/*
 * Finds each child view of one company-document card by its resource id and stores it in the
 * matching field of a CompanyDocumentsAdapter.ViewHolder. unbind later clears those fields again.
 * The constructor does every lookup at once against the inflated card, so the holder's fields are
 * usable as soon as it returns. unbind may run only once, because a second call finds no target
 * and throws.
 */
package io.ralvaro.holmes.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.R;

public class CompanyDocumentsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled. unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private CompanyDocumentsAdapter.ViewHolder target;

  @UiThread
  public CompanyDocumentsAdapter$ViewHolder_ViewBinding(CompanyDocumentsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required. If the id is missing from the source view or the view has another
    // type, ButterKnife throws with the quoted field description in its message, so the card
    // layout must contain all ten ids.
    target.mImageViewDocument = Utils.findRequiredViewAsType(source, R.id.cell_documents_company_imageview_thumb_document, "field 'mImageViewDocument'", ImageView.class);
    target.mTextViewNameDocument = Utils.findRequiredViewAsType(source, R.id.cell_documents_company_textview_name_document, "field 'mTextViewNameDocument'", TextView.class);
    target.mTextViewDateDocument = Utils.findRequiredViewAsType(source, R.id.cell_documents_company_textview_date_document, "field 'mTextViewDateDocument'", TextView.class);
    target.mTextViewshare = Utils.findRequiredViewAsType(source, R.id.cell_documents_company_textview_share, "field 'mTextViewshare'", TextView.class);
    target.mTextViewSeeClassification = Utils.findRequiredViewAsType(source, R.id.cell_documents_company_textview_see_classification, "field 'mTextViewSeeClassification'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.cell_documents_company_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mImageViewShare = Utils.findRequiredViewAsType(source, R.id.cell_documents_company_imageview_share, "field 'mImageViewShare'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.cell_documents_company_progress_bar, "field 'mProgressBar'", CircleProgressBar.class);
    target.mFrameLayoutSelect = Utils.findRequiredViewAsType(source, R.id.cell_documents_company_framelayout_item_select, "field 'mFrameLayoutSelect'", FrameLayout.class);
    target.mImageViewSelect = Utils.findRequiredViewAsType(source, R.id.cell_documents_company_imageview_item_select, "field 'mImageViewSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CompanyDocumentsAdapter.ViewHolder target = this.target;
    // Without this check, a second call would try to null the fields of a holder that is already
    // released. Throwing makes the double call visible.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropped before the fields are cleared, so the binding stops referring to the holder as soon
    // as unbinding starts.
    this.target = null;

    target.mImageViewDocument = null;
    target.mTextViewNameDocument = null;
    target.mTextViewDateDocument = null;
    target.mTextViewshare = null;
    target.mTextViewSeeClassification = null;
    target.mRecyclerView = null;
    target.mImageViewShare = null;
    target.mProgressBar = null;
    target.mFrameLayoutSelect = null;
    target.mImageViewSelect = null;
  }
}
