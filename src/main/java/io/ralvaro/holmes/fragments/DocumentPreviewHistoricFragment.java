/*
 * Shows the history list for the document that DocumentPreviewActivity has selected. onCreateView
 * binds the views, prepares the list and starts an initial load with
 * documentHistoryRequest(false); swipe-to-refresh calls it with true. Each call runs HistoricTask,
 * when connected, for the stored Document if the activity's preview is MY_DOCUMENTS, otherwise for
 * the Doc singleton. The initial load always installs a new adapter and re-enables the activity
 * spinner. A refresh reuses the adapter via setHistories and stops the refresh indicator. Errors
 * open a dialog whose retry repeats the same mode.
 */
package io.ralvaro.holmes.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.DocumentPreviewActivity;
import io.ralvaro.holmes.HolmesApplication;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.adapters.DocumentPreviewHistoricAdapter;
import io.ralvaro.holmes.database.DocumentDbHelper;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.models.data.Historic;
import io.ralvaro.holmes.tasks.HistoricTask;
import io.ralvaro.holmes.utils.ConnectionUtils;

import java.util.List;

/**
 * Unlike the classification fragment, loading happens once per view creation, not on each resume.
 */
public class DocumentPreviewHistoricFragment extends BaseFragment {

    /**
     * Stays null until the first success; the refresh path creates it if a refresh succeeds first.
     */
    private DocumentPreviewHistoricAdapter mAdapter;

    @BindView(R.id.frag_recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.frag_image_document_preview_progress_bar)
    CircleProgressBar mCircleProgressBar;

    @BindView(R.id.frag_document_preview_image_linearlayout_failure_feedback)
    LinearLayout mLinearLayoutFailureFeedback;

    @BindView(R.id.frag_document_preview_image_textview_failure_feedback)
    TextView mTextViewFailureFeedback;

    @BindView(R.id.frag_document_preview_image_imageview_failure_feedback)
    ImageView mImageViewFailureFeedback;

    @BindView(R.id.frag_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.frag_document_preview_classification_historic, container, false);
        ButterKnife.bind(this, view);
        // Must follow ButterKnife.bind, because both setup methods use the bound views.
        setupRecyclerView();
        setupSwipeRefresh();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        HolmesApplication.trackerScreen(getActivity(), "Preview do historico do documento");
    }


    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // The initial load starts while the view is still being created.
        documentHistoryRequest(false);
    }

    private void setupSwipeRefresh() {
        mSwipeRefresh.setColorSchemeResources(R.color.primary);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                documentHistoryRequest(true);
            }
        });
    }

    public void documentHistoryRequest(final boolean isSwipeRefresh) {
        // Both the preview mode and the id come from the host, which must be
        // DocumentPreviewActivity.
        int preview = ((DocumentPreviewActivity) getActivity()).getPreview();

        String idDocument = ((DocumentPreviewActivity) getActivity()).getIdDocument();
        DocumentDbHelper documentDbHelper = new DocumentDbHelper();

        // The row is read on every call, even offline or when preview is not MY_DOCUMENTS. A non-numeric id
        // makes Integer.parseInt throw here.
        final Document document = documentDbHelper.documentAtId(Integer.parseInt(idDocument));
        if (ConnectionUtils.isConnected(getActivity())) {

            // Refresh path. When preview is MY_DOCUMENTS the row must exist, because
            // getHolmesDocument is called on it.
            if (isSwipeRefresh)
                new HistoricTask((preview == DocumentPreview.MY_DOCUMENTS) ? document.getHolmesDocument().getDocument() : Doc.getInstance().getDocument(), new HistoricTask.OnReturnHistory() {
                    @Override
                    public void onCompletion(List<Historic> histories) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // A refresh can succeed before the initial load has, so the adapter may
                        // still be missing.
                        if (mAdapter == null) {
                            mAdapter = new DocumentPreviewHistoricAdapter(getActivity(), histories);
                            mRecyclerView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setHistories(histories);
                        }

                        // Also hides the inline failure message left by an earlier offline
                        // attempt.
                        mSwipeRefresh.setRefreshing(false);
                        mLinearLayoutFailureFeedback.setVisibility(View.GONE);
                        mCircleProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                        mCircleProgressBar.setVisibility(View.GONE);
                        failureLoadHistoric(isSwipeRefresh);
                        enableSpinner(true);
                        // Stops the refresh indicator even though the error dialog stays open.
                        mSwipeRefresh.setRefreshing(false);
                    }
                }).execute();
            else {
                new HistoricTask((preview == DocumentPreview.MY_DOCUMENTS) ? document.getHolmesDocument().getDocument() : Doc.getInstance().getDocument(), new HistoricTask.OnReturnHistory() {
                    @Override
                    public void onCompletion(List<Historic> histories) {
                        mRecyclerView.setVisibility(View.VISIBLE);
                        // The initial path always builds a new adapter, discarding any earlier
                        // one.
                        mAdapter = new DocumentPreviewHistoricAdapter(getActivity(), histories);
                        mRecyclerView.setAdapter(mAdapter);
                        mCircleProgressBar.setVisibility(View.GONE);
                        // Only the initial path re-enables the spinner on success; a successful
                        // refresh leaves it as it was.
                        enableSpinner(true);
                    }

                    @Override
                    public void onError() {

                        mCircleProgressBar.setVisibility(View.GONE);
                        // Passes the mode along so the dialog's retry repeats an initial load or a
                        // refresh.
                        failureLoadHistoric(isSwipeRefresh);
                        enableSpinner(true);
                    }
                }).execute();
            }
        } else {
            // Offline: stops any running refresh and shows the inline failure message instead of
            // starting a task.
            mSwipeRefresh.setRefreshing(false);
            msgError(mCircleProgressBar, mRecyclerView, mLinearLayoutFailureFeedback, mImageViewFailureFeedback, R.drawable.alert, mTextViewFailureFeedback, R.string.frag_document_preview_image_msg_failure_load_datas);
            enableSpinner(true);
        }
    }

    private void enableSpinner(boolean enable) {
        DocumentPreviewActivity documentPreviewActivity = (DocumentPreviewActivity) getActivity();
        // Skips the change when the fragment is detached or while the workflow action fragment is
        // visible.
        if (documentPreviewActivity == null || documentPreviewActivity.isVisibleFragActionWorkflow()) {
            return;
        }
        documentPreviewActivity.getSpinner().setEnabled(enable);
    }

    private void failureLoadHistoric(final boolean isSwipeRefresh) {

        // A task callback may arrive after detach; no dialog is built then.
        if (getActivity() == null) {
            return;
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();

        View messageErrorView = inflater.inflate(R.layout.message_error_dialog, null);

        TextView mTextViewTitle = (TextView) messageErrorView.findViewById(R.id.message_error_dialog_textview_title);
        TextView mTextViewDescription = (TextView) messageErrorView.findViewById(R.id.message_error_dialog_textview_description);
        ImageView imageView = (ImageView) messageErrorView.findViewById(R.id.message_error_dialog_imageview_icon);

        mTextViewTitle.setText(R.string.message_error_dialog_historic_title);
        mTextViewDescription.setText(R.string.message_error_dialog_historic_description);
        imageView.setImageResource(R.mipmap.erro_historico);


        new MaterialDialog.Builder(getActivity())
                .customView(messageErrorView, true)
                .cancelable(true)
                .positiveText(R.string.message_error_dialog_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Restores the loading state and reruns the request in the mode that
                        // failed.
                        mRecyclerView.setVisibility(View.GONE);
                        mCircleProgressBar.setVisibility(View.VISIBLE);
                        documentHistoryRequest(isSwipeRefresh);
                    }
                })
                .negativeText(R.string.message_error_dialog_negative)
                .negativeColorRes(R.color.primary)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        ((DocumentPreviewActivity) getActivity()).getSpinner().setSelection(0);
                    }
                })
                .show();


    }

}
