/*
 * Lists documents awaiting workflow approval in a RecyclerView, fetched from
 * DocumentsToApproveWorkflowService in pages of 15. Each onResume resets pull-to-refresh and the
 * list, which requests the first page at offset 0. When the last item is fully visible, the next
 * page is requested at an offset equal to the current item count and its docs are appended to the
 * adapter. mAdapter and isIncreasingList are shared by these paths: the adapter is dropped on each
 * first-page request and on pause, and the flag blocks overlapping page requests. No connection,
 * an empty result or a failed request ends in the failure layout through msgError; a failed
 * request first offers a retry dialog.
 */
package io.ralvaro.holmes.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.MainActivity;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.adapters.DocumentsToApproveWorkflowAdapter;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.data.DocumentsSmartFolder;
import io.ralvaro.holmes.rest.DocumentsToApproveWorkflowService;
import io.ralvaro.holmes.utils.ConnectionUtils;
import io.ralvaro.holmes.utils.MessageErrorHelper;
import io.ralvaro.holmes.utils.MetricsConverter;

public class DocumentsToApproveWorkflowFragment extends BaseFragment {

  public static final String WORKFLOW_KEY_INTENT = "workflow";
  /**
   * Start offset and page size sent to the service; later pages use the item count as offset, e.g.
   * 15 after the first page and 30 after the second.
   */
  private static final Long START_LIST = Long.valueOf(0);
  private static final Long ROWS = Long.valueOf(15);

  @BindView(R.id.frag_recyclerview) RecyclerView mRecyclerView;
  @BindView(R.id.frag_documents_to_approve_workflow_progress_bar) CircleProgressBar mProgressBar;
  @BindView(R.id.frag_documents_to_approve_workflow_increase_progress_bar) CircleProgressBar mCircleProgressBarIncrease;
  @BindView(R.id.frag_swipe_refresh) SwipeRefreshLayout mSwipeRefresh;
  @BindView(R.id.failure_feedback_linearlayout) LinearLayout mLinearLayoutFailure;
  @BindView(R.id.failure_feedback_imageview) ImageView mImageViewFailure;
  @BindView(R.id.failure_feedback_textview) TextView mTextViewFailure;


  private DocumentsToApproveWorkflowAdapter mAdapter;
  // True while a next-page request is in flight, so scrolling at the end starts no second one.
  private Boolean isIncreasingList = false;

  /**
   * Only inflates, binds and sets the title; loading waits for onResume, so it runs again after
   * each pause drops mAdapter.
   */
  @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.frag_documents_to_approve_workflow, container, false);
    ButterKnife.bind(this, view);

    setupToolbar();
    return view;
  }

  @Override public void onResume() {
    super.onResume();

    setupSwipeRefresh();
    setupRecyclerView();
  }


  /**
   * Setup toolbar
   */
  private void setupToolbar() {
    // The cast requires a MainActivity host; any other host throws ClassCastException.
    AppCompatActivity activity = (MainActivity) getActivity();
    if (activity.getSupportActionBar() != null) activity.getSupportActionBar().setTitle(R.string.frag_documents_to_approve_workflow_toolbar_title);
  }

  /**
   * Recycler view customização
   */
  private void setupRecyclerView() {
    mLinearLayoutFailure.setVisibility(View.GONE);
    mRecyclerView.setHasFixedSize(true);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getActivity());
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(mLayoutManager);

    requestDocumentsToApprove(false);

    // A resume or a retry replaces the previous listener, so paging runs once per scroll.
    mRecyclerView.clearOnScrollListeners();
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        if (mAdapter != null) {
          // With 15 items, position 14 + 1 == 15 triggers paging. mAdapter is null while a
          // first-page request is pending, so no page is requested then.
          if (mLayoutManager.findLastCompletelyVisibleItemPosition() + 1 == mAdapter.getItemCount() && !isIncreasingList) {
            increaseList();
          }
        }
      }
    });
  }

  private void setupSwipeRefresh() {
    mSwipeRefresh.setEnabled(true);
    mSwipeRefresh.setColorSchemeResources(R.color.primary);
    // Pull to refresh reloads from offset 0 without clearing the list or showing the central
    // spinner; the indicator stops when a non-empty page arrives.
    mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        requestDocumentsToApprove(true);
      }
    });
  }


  /**
   * mAdapter is nulled in both modes, so paging stops until the new first page arrives. Only a
   * non-refresh load removes the list and shows the central spinner. Offline, the failure layout
   * is shown and refresh is disabled.
   */
  private void requestDocumentsToApprove(final boolean onRefresh) {
    if (ConnectionUtils.isConnected(getActivity())) {
      mAdapter = null;
      if (!onRefresh) {
        mRecyclerView.setAdapter(null);
        mProgressBar.setVisibility(View.VISIBLE);
      }

      DocumentsToApproveWorkflowService service = new DocumentsToApproveWorkflowService();

      service.getDocumentsToApprove(ROWS, START_LIST, new IServiceResponse<DocumentsSmartFolder>() {
        @Override
        public void onSuccess(DocumentsSmartFolder documentsSmartFolder) {
          // An empty first page disables refresh and shows the no-documents message instead of an
          // empty list.
          if (documentsSmartFolder.getResponse().getDocs().size() > 0) {
            mProgressBar.setVisibility(View.GONE);
            mAdapter = new DocumentsToApproveWorkflowAdapter(getActivity(), documentsSmartFolder);
            mRecyclerView.setAdapter(mAdapter);
            mSwipeRefresh.setRefreshing(false);
          } else {
            mSwipeRefresh.setEnabled(false);
            msgError(mProgressBar, mRecyclerView, mLinearLayoutFailure, mImageViewFailure, R.mipmap.erro_generico, mTextViewFailure, R.string.frag_documents_to_approve_workflow_no_documents);
          }
        }

        @Override
        public void onError(String message) {
          // The dialog is shown only while attached. Its positive button runs setupRecyclerView
          // again, with a fresh first-page request and listener. Its negative button shows the
          // request-failure layout.
          if (getActivity() != null) {
            new MessageErrorHelper()
                .failureRequest(getActivity(), getActivity().getLayoutInflater())
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                  @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    setupRecyclerView();
                    mProgressBar.setVisibility(View.VISIBLE);
                  }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                  @Override public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    mSwipeRefresh.setEnabled(false);
                    msgError(mProgressBar, mRecyclerView, mLinearLayoutFailure, mImageViewFailure, R.mipmap.erro_generico, mTextViewFailure, R.string.frag_documents_to_approve_workflow_erro_request);
                  }
                }).show();
          }
        }
      });
    } else {
      msgError(mProgressBar, mRecyclerView, mLinearLayoutFailure, mImageViewFailure, R.mipmap.erro_generico, mTextViewFailure, R.string.activity_document_preview_error_load_info_document_internet);
      mSwipeRefresh.setEnabled(false);
    }
  }


  private void increaseList() {
    // Quando a lista esta completa não é feita a chamada ao webService
    if (mAdapter.getDocumentsSmartFolder().getResponse().getDocs().size() < mAdapter.getDocumentsSmartFolder().getResponse().getNumFound()) {
      isIncreasingList = true;
      if (getActivity() != null) {
        mCircleProgressBarIncrease.setVisibility(View.VISIBLE);
        // Slides the small progress bar up 80 dp into view; both callbacks slide it back down by
        // 80 dp.
        mCircleProgressBarIncrease.animate().translationY(MetricsConverter.dpiToPixels(getActivity(), -80));
      }

      DocumentsToApproveWorkflowService service = new DocumentsToApproveWorkflowService();

      service.getDocumentsToApprove(ROWS, Long.valueOf(mAdapter.getItemCount()), new IServiceResponse<DocumentsSmartFolder>() {
        @Override
        public void onSuccess(DocumentsSmartFolder documentsSmartFolder) {
          for (int i = 0; i < documentsSmartFolder.getResponse().getDocs().size(); i++) {
            // Each doc is appended at the end; appending is skipped if onPause or a new first-page
            // request has nulled mAdapter in the meantime.
            if (mAdapter != null) mAdapter.addItemList(documentsSmartFolder.getResponse().getDocs().get(i), mAdapter.getItemCount());
          }

          if (getActivity() != null)
            mCircleProgressBarIncrease.animate().translationY(MetricsConverter.dpiToPixels(getActivity(), 80));
          // Cleared on both success and error, so the next scroll to the end can request a page
          // again.
          isIncreasingList = false;
        }

        @Override
        public void onError(String message) {
          if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.company_documents_fragment_not_increase_list, Toast.LENGTH_SHORT).show();
            mCircleProgressBarIncrease.animate().translationY(MetricsConverter.dpiToPixels(getActivity(), 80));
          }
          isIncreasingList = false;
        }
      });
    }
  }


  /**
   * With the adapter dropped, the scroll listener stops paging; onResume rebuilds the list from
   * the first page.
   */
  @Override public void onPause() {
    super.onPause();
    mAdapter = null;
  }
}
