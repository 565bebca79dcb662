/*
 * Shows a smart folder's documents as rows of name, nature and workflow status, and opens a
 * preview screen when a row is tapped. Rows read from the list taken from the folder's response at
 * construction. On a tap the chosen document goes into the shared Doc instance before the preview
 * activity starts, and the intent carries only flags. addItemList and setWorkFlowStatus change the
 * folder's list and ask the view to redraw the affected row.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.ralvaro.holmes.DocumentPreviewActivity;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.models.data.DocumentsSmartFolder;

import java.util.List;

public class DocumentsToApproveWorkflowAdapter extends RecyclerView.Adapter<DocumentsToApproveWorkflowAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private final List<Doc> mDocs;
    private DocumentsSmartFolder mDocumentsSmartFolder;

    public DocumentsToApproveWorkflowAdapter(Context context, DocumentsSmartFolder documentsSmartFolder) {
        this.mDocumentsSmartFolder = documentsSmartFolder;
        this.mDocs = documentsSmartFolder.getResponse().getDocs();

        // With a null context no inflater is kept, and onCreateViewHolder would then fail on its
        // first call.
        if(context != null) {
            this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {

        @BindView(R.id.cell_documents_workflow_textview_name_document) TextView mTextViewNameDocument;
        @BindView(R.id.cell_documents_workflow_textview_nature) TextView mTextViewNature;
        @BindView(R.id.cell_documents_workflow_textview_status_workflow) TextView mTextViewStatusWorkflow;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.cell_documents_to_approve_workflow, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.mTextViewNameDocument.setText(mDocs.get(position).getName());
        holder.mTextViewNature.setText(mDocs.get(position).getNature());

        // The status text is blank both for a missing status and for "approving". Any other value,
        // for example "approved", is shown as is.
        if(mDocs.get(position).getWorkflowStatus() != null){
            if(mDocs.get(position).getWorkflowStatus().equals("approving")){
                holder.mTextViewStatusWorkflow.setText("");
            } else {
                holder.mTextViewStatusWorkflow.setText(mDocs.get(position).getWorkflowStatus());
            }
        } else {
            holder.mTextViewStatusWorkflow.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The document reaches the preview through the shared Doc instance, not the
                // intent. The extras hold a fixed id of "0", the COMPANY_DOCUMENTS preview type as
                // a string, and workflow set to true.
                Doc.getInstance().setDoc(mDocs.get(position));
                Intent intent = new Intent(holder.itemView.getContext(), DocumentPreviewActivity.class);
                intent.putExtra("id", String.valueOf(0));
                intent.putExtra("preview", String.valueOf(DocumentPreview.COMPANY_DOCUMENTS));
                intent.putExtra("workflow", true);
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDocs.size();
    }

    /**
     * The document is always appended at the end of the folder's list, while notifyItemInserted
     * reports the given position. Callers should therefore pass the list's last index.
     */
    public void addItemList(Doc doc, int position){
        mDocumentsSmartFolder.getResponse().getDocs().add(doc);
        notifyItemInserted(position);
    }

    /**
     * position must be a valid index into the folder's list, or get throws
     * IndexOutOfBoundsException.
     */
    public void setWorkFlowStatus(String workFlowStatus, int position){
        mDocumentsSmartFolder.getResponse().getDocs().get(position).setWorkflowStatus(workFlowStatus);
        notifyItemChanged(position);
    }

    public DocumentsSmartFolder getDocumentsSmartFolder() {
        return mDocumentsSmartFolder;
    }
}
