/*
 * Lists a document's workflow actions as one button per row, and a tap takes one of three paths.
 * An action with properties opens ValidationFieldsWorkflowActivity, carrying the action serialized
 * as JSON. An action that asks for a comment opens a text-input dialog first. Any other action is
 * sent at once. Sending goes through sendInfoActionWorkflow, which shows a blocking progress
 * dialog kept in mProgressDialog and calls ActionWorkflowService with the document id, action id
 * and comment. The service callbacks then dismiss that same dialog and either leave the screen or
 * show an error.
 */
package io.ralvaro.holmes.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.CircularProgressButton;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.ValidationFieldsWorkflowActivity;
import io.ralvaro.holmes.fragments.CompanyDocumentsFragment;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.data.ActionWorkflow;
import io.ralvaro.holmes.rest.ActionWorkflowService;
import io.ralvaro.holmes.utils.MessageErrorHelper;

import java.util.List;

public class ActionWorkflowAdapter extends RecyclerView.Adapter<ActionWorkflowAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    /**
     * The hosting activity whose onBackPressed closes the screen and whose inflater builds the
     * error message.
     */
    private Activity mActivity;
    private List<ActionWorkflow> mActionWorkflows;
    /**
     * Shared between sendInfoActionWorkflow and its callbacks; each send replaces it with a new
     * dialog.
     */
    private MaterialDialog mProgressDialog;
    /**
     * Sent with every request and put in the validation intent; the unboxing at the intent step
     * needs it non-null.
     */
    private Long mDocumentId;

    public ActionWorkflowAdapter(Context context, List<ActionWorkflow> actionWorkflows, Long documentId, Activity activity) {
        this.mActionWorkflows = actionWorkflows;
        this.mDocumentId = documentId;
        this.mActivity = activity;
        // The inflater is only kept for a non-null context, and onCreateViewHolder needs it to
        // build rows.
        if (context != null) this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.cell_action_workflow, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mButtonAction.setText(mActionWorkflows.get(position).getName());
        // The listener captures the position given at bind time, and all three paths look the
        // action up again by that index.
        holder.mButtonAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Properties take precedence over the comment flag: an action with both opens the
                // validation screen and never the comment dialog.
                if (mActionWorkflows.get(position).getProperties().length > 0) {
                    showValidatioFieldsWorkflowActivity(holder.itemView.getContext(), position);
                } else {
                    if (mActionWorkflows.get(position).getComment()) {
                        modalComment(holder.itemView.getContext(), position);
                    } else {
                        // The hosting screen is closed before the request is sent, and the context
                        // of the tapped row is still used for the progress dialog.
                        mActivity.onBackPressed();
                        sendInfoActionWorkflow(position, "", holder.itemView.getContext());
                    }
                }
            }
        });
    }

    private void modalComment(final Context context, final int position) {
        // The dialog title is the action name, and the multi-line text input is sent as the
        // comment once confirmed.
        new MaterialDialog.Builder(context)
                .title(mActionWorkflows.get(position).getName())
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .input(context.getString(R.string.classification_manager_comment),
                        "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        mActivity.onBackPressed();
                        String inputText = input.toString();
                        sendInfoActionWorkflow(position, inputText, context);
                    }
                })
                .show();
    }

    private void showValidatioFieldsWorkflowActivity(Context context, int position) {
        Intent intent = new Intent(context, ValidationFieldsWorkflowActivity.class);
        intent.putExtra(ValidationFieldsWorkflowActivity.VALIDATION_FIELDS_WORKFLOW_INTENT_KEY,true);
        intent.putExtra("ACTION_SELECTED_INTENT_KEY", mActionWorkflows.get(position).getName());
        intent.putExtra("DOCUMENT_ID_INTENT_KEY", mDocumentId.longValue());

        // If Jackson cannot serialize the action, the error is printed and the JSON extra is sent
        // as an empty string.
        String json = "";
        try {
            json = new ObjectMapper().writeValueAsString(mActionWorkflows.get(position));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
        intent.putExtra("ACTION_WORKFLOW_INTENT_KEY", json);

        context.startActivity(intent);
    }

    public void sendInfoActionWorkflow(int position, String comment, final Context context) {
        // With autoDismiss and cancelable off, the indeterminate progress dialog cannot be closed
        // by the user. It stays until one of the two callbacks below dismisses it.
        mProgressDialog = new MaterialDialog.Builder(context)
            .autoDismiss(false)
            .cancelable(false)
            .title(R.string.frag_classify_progress_title)
            .content(R.string.frag_action_workflow_textview_step_progress_dialog_message_in_adapter)
            .progress(true, 0)
            .show();
        new ActionWorkflowService().requestActionSelected(mDocumentId, mActionWorkflows.get(position).getId(),
                comment, new IServiceResponse<String>() {
                    @Override
                    public void onSuccess(String response) {
                        mProgressDialog.dismiss();
                        mActivity.onBackPressed();
                        // A static flag that CompanyDocumentsFragment reads, so its list reloads
                        // after an action has run.
                        CompanyDocumentsFragment.isRefreshList = true;
                        Toast.makeText(context, R.string.frag_action_workflow_action_executed, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String response) {
                        mProgressDialog.dismiss();
                        // On failure the screen stays open and only an error dialog built by
                        // MessageErrorHelper is shown.
                        new MessageErrorHelper()
                                .failureRequestActionWorkflow(context, mActivity.getLayoutInflater()).show();
                    }
                }
        );
    }

    @Override
    public int getItemCount() {
        return mActionWorkflows.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Filled by ButterKnife.bind in the constructor below, through the matching ViewBinding
         * class.
         */
        @BindView(R.id.cell_action_workflow_button_action) CircularProgressButton mButtonAction;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
