/*
 * Shows the classification preview for the document that DocumentPreviewActivity has selected.
 * Each onResume puts the screen into a loading state and calls requestClassification. When the
 * device is connected, that method runs DocumentPreviewClassificationTask either for the stored
 * Document matching the activity's id or for the Doc singleton. A successful result is kept in
 * mDocumentPreview and shown through a new adapter. An error opens a dialog that either retries or
 * resets the activity's spinner to position 0. showEdit and onClick both serialize the kept result
 * to JSON and open EditClassificationActivity with it, so they rely on a load having completed.
 */
package io.ralvaro.holmes.fragments;

import android.content.Intent;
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
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.DocumentPreviewActivity;
import io.ralvaro.holmes.EditClassificationActivity;
import io.ralvaro.holmes.HolmesApplication;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.adapters.DocumentPreviewClassificationAdapter;
import io.ralvaro.holmes.database.DocumentDbHelper;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.tasks.DocumentPreviewClassificationTask;
import io.ralvaro.holmes.utils.ConnectionUtils;

public class DocumentPreviewClassificationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Replaced with a new instance on every successful load; never reused.
     */
    private DocumentPreviewClassificationAdapter mAdapter;
    /**
     * Last result delivered by the task. It stays null until the first onCompletion and is what
     * showEdit and onClick send to the edit screen.
     */
    private DocumentPreview mDocumentPreview;

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and cleared by the
     * binding's unbind, so they are usable only between those calls.
     */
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
        // Uses the same layout and view ids as the history fragment.
        View view = layoutInflater.inflate(R.layout.frag_document_preview_classification_historic, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        HolmesApplication.trackerScreen(getActivity(), "Preview da classificacao do documento");
        // Runs on every resume, so coming back from the edit screen reloads the classification and
        // replaces the adapter.
        setupReciclerView();
    }

    private void setupReciclerView() {
        mRecyclerView.setVisibility(View.GONE);
        mCircleProgressBar.setVisibility(View.VISIBLE);
        // This fragment registers no refresh listener, so pull-to-refresh stays off; reloads come
        // only from onResume and the retry dialog.
        mSwipeRefresh.setEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        requestClassification();
    }

    private void requestClassification() {
        // When offline, the task is never started and the inline failure message from msgError is
        // shown instead.
        if (ConnectionUtils.isConnected(getActivity())) {

            // Declared final so the callback below can pass the same row to the adapter.
            final Document document = getDocument();

            mLinearLayoutFailureFeedback.setVisibility(View.GONE);
            // With no stored row, the Doc singleton is used both as the task input and, at
            // onCompletion, as the adapter's document, so both always describe the same source.
            new DocumentPreviewClassificationTask((document != null) ? document.getHolmesDocument().getDocument() : Doc.getInstance().getDocument(), new DocumentPreviewClassificationTask.OnReturnDocumentDetails() {
                @Override
                public void onCompletion(DocumentPreview documentPreview) {
                    mDocumentPreview = documentPreview;
                    mCircleProgressBar.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mAdapter = new DocumentPreviewClassificationAdapter(getActivity(), documentPreview, (document != null) ? document : Doc.getInstance().toDocument());
                    mRecyclerView.setAdapter(mAdapter);
                    enableSpinner(true);
                }

                @Override
                public void onError() {
                    // The spinner is re-enabled on both success and failure, so a failed load does
                    // not leave it locked.
                    enableSpinner(true);
                    failureLoadClassification();
                }
            }).execute();
        } else {
            msgError(mCircleProgressBar, mRecyclerView, mLinearLayoutFailureFeedback, mImageViewFailureFeedback, R.drawable.alert, mTextViewFailureFeedback, R.string.frag_document_preview_image_msg_failure_load_datas);
            enableSpinner(true);
        }
    }

    private Document getDocument() {
        // Assumes the host is DocumentPreviewActivity. A non-numeric id makes Integer.parseInt
        // throw NumberFormatException.
        String idDocument = ((DocumentPreviewActivity) getActivity()).getIdDocument();
        DocumentDbHelper documentDbHelper = new DocumentDbHelper();
        // A null return from this lookup is what selects the Doc singleton fallback in
        // requestClassification.
        return documentDbHelper.documentAtId(Integer.parseInt(idDocument));
    }

    private void enableSpinner(boolean enable) {
        DocumentPreviewActivity documentPreviewActivity = (DocumentPreviewActivity) getActivity();
        // Skips the change when the fragment is detached (the callback arrived late) or while the
        // workflow action fragment is visible, leaving the spinner as it is.
        if (documentPreviewActivity == null || documentPreviewActivity.isVisibleFragActionWorkflow()) {
            return;
        }
        documentPreviewActivity.getSpinner().setEnabled(enable);
    }

    private void failureLoadClassification() {

        // The task may finish after the fragment has left its activity; no dialog can be built
        // then.
        if(getActivity() == null) {
            return;
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated without a parent because the dialog hosts the view.
        View messageErrorView = inflater.inflate(R.layout.message_error_dialog, null);

        TextView mTextViewTitle = (TextView) messageErrorView.findViewById(R.id.message_error_dialog_textview_title);
        TextView mTextViewDescription = (TextView) messageErrorView.findViewById(R.id.message_error_dialog_textview_description);
        ImageView imageView = (ImageView) messageErrorView.findViewById(R.id.message_error_dialog_imageview_icon);

        mTextViewTitle.setText(R.string.message_error_dialog_classification_title);
        mTextViewDescription.setText(R.string.message_error_dialog_classification_description);
        imageView.setImageResource(R.mipmap.erro_classificacao);


        new MaterialDialog.Builder(getActivity())
                .customView(messageErrorView, true)
                .cancelable(true)
                .positiveText(R.string.message_error_dialog_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // requestClassification does not show the progress bar itself, so the
                        // loading state is restored here before retrying.
                        mRecyclerView.setVisibility(View.GONE);
                        mCircleProgressBar.setVisibility(View.VISIBLE);
                        requestClassification();
                    }
                })
                .negativeText(R.string.message_error_dialog_negative)
                .negativeColorRes(R.color.primary)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        ((DocumentPreviewActivity)getActivity()).getSpinner().setSelection(0);

                    }
                })
                .show();


    }

    /**
     * Shares its body with onClick. If serialization fails, the stack trace is printed and the
     * intent is still sent with a null JSON extra.
     */
    public void showEdit() {

        ObjectMapper objectMapper = new ObjectMapper();

        String documentPreviewJson = null;
        try {
            documentPreviewJson = objectMapper.writeValueAsString(mDocumentPreview);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        Intent mIntent = new Intent(getActivity(), EditClassificationActivity.class);

        mIntent.putExtra(EditClassificationActivity.EDIT_CLASSIFICATION_INTENT_KEY, true);
        // The key is a string literal rather than a constant, so the receiving activity must read
        // the exact same text.
        mIntent.putExtra("EDIT_CLASSIFICATION_DOCUMENT_PREVIEW_INTENT_KEY", documentPreviewJson);


        getActivity().startActivity(mIntent);

    }

    /**
     * Ignores which view was clicked; every click opens the edit screen with the current
     * mDocumentPreview.
     */
    @Override
    public void onClick(View v) {
        ObjectMapper objectMapper = new ObjectMapper();

        String documentPreviewJson = null;
        try {
            documentPreviewJson = objectMapper.writeValueAsString(mDocumentPreview);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        Intent mIntent = new Intent(getActivity(), EditClassificationActivity.class);

        mIntent.putExtra(EditClassificationActivity.EDIT_CLASSIFICATION_INTENT_KEY, true);
        mIntent.putExtra("EDIT_CLASSIFICATION_DOCUMENT_PREVIEW_INTENT_KEY", documentPreviewJson);


        getActivity().startActivity(mIntent);

    }
}
