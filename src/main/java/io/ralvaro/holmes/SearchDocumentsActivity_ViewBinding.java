/*
 * Finds the four views the activity marks with @BindView under a root view and assigns them to its
 * fields. A lookup fails if a view is missing or has the wrong type. ButterKnife.bind(this) in
 * onCreate reaches the single-argument constructor, and unbind clears the same four fields.
 */
package io.ralvaro.holmes;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class SearchDocumentsActivity_ViewBinding implements Unbinder {
    private SearchDocumentsActivity target;

    @UiThread
    public SearchDocumentsActivity_ViewBinding(SearchDocumentsActivity target) {
        // With only the activity given, the search root is the window's decor view, so the content
        // view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchDocumentsActivity_ViewBinding(SearchDocumentsActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.holmes_toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_search_documents_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.activity_search_documents_progress_bar, "field 'mProgressBar'", CircleProgressBar.class);
        target.mCircleProgressBarIncrease = Utils.findRequiredViewAsType(source, R.id.activity_search_documents_progress_bar_increase_list, "field 'mCircleProgressBarIncrease'", CircleProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchDocumentsActivity target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;
        target.mProgressBar = null;
        target.mCircleProgressBarIncrease = null;
    }
}
