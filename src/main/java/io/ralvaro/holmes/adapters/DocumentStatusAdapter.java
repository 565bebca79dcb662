/*
 * Lists the documents stored by DocumentDbHelper as upload status cards, in the reverse of the
 * order the database returns them. Each card shows a type icon, the name, a status text with any
 * upload error code, and the creation date. While uploading, a spinner replaces the status.
 * Tapping a failed card resets it to Waiting and restarts the upload service when a connection
 * exists, and tapping a finished card opens DocumentPreviewActivity. setDocuments replaces the
 * list with a reversed copy of new data.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.ralvaro.holmes.DocumentPreviewActivity;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.database.DocumentDbHelper;
import io.ralvaro.holmes.enums.UploadStatus;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.services.UploadDocumentService;
import io.ralvaro.holmes.utils.ConnectionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DocumentStatusAdapter extends RecyclerView.Adapter<DocumentStatusAdapter.DocumentStatusViewHolder> {
    private List<Document> mDocuments;
    private Context mContext;

    /**
     * Formats creation dates in Brazilian Portuguese as month abbreviation, day and year.
     * onBindViewHolder then adjusts the letter case.
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Supplies the initial document list and answers the position queries of
     * getCurrentUploadPosition and getItemPosition.
     */
    private DocumentDbHelper dbHelper = new DocumentDbHelper();
    public DocumentStatusAdapter(Context context) {
        mContext = context;

        Locale ptBr = new Locale("pt", "BR");
        mSimpleDateFormat = new SimpleDateFormat("MMM dd, yyyy", ptBr);

        listAsc(dbHelper.getAllDocuments());
    }

    /**
     * Copies the list back to front into a new ArrayList, so a list a, b, c is held as c, b, a. A
     * null list keeps the previous contents. No notify call is made, so callers must refresh the
     * view themselves.
     */
    private void listAsc(List<Document> documents) {
        if (documents != null) {
            mDocuments = new ArrayList<>();
            for (int i = documents.size() - 1; i > -1; i--)
                mDocuments.add(documents.get(i));
        }
    }

    @Override
    public DocumentStatusAdapter.DocumentStatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_document_status, parent, false);
        return new DocumentStatusAdapter.DocumentStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DocumentStatusAdapter.DocumentStatusViewHolder holder, final int position) {
        switch (mDocuments.get(position).getType()) {
            case PDF:
                holder.imageIcon.setImageResource(R.drawable.document_placeholder);
                break;
            case Image:
                holder.imageIcon.setImageResource(R.drawable.image_placeholder);
                break;
            case Video:
                holder.imageIcon.setImageResource(R.drawable.video_placeholder);
                break;
            case File:
                holder.imageIcon.setImageResource(R.drawable.upload_placeholder);
                break;
        }
        // Tints the spinner with the primary color. SRC_IN keeps the drawable's shape and replaces
        // only its color.
        holder.progressBar.getIndeterminateDrawable().setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

        holder.labelName.setText(mDocuments.get(position).getName());

        // Only an UploadError with a non-empty request code adds a suffix. Code 500 gives '- 500',
        // so the status reads '<description> - 500'. Otherwise the suffix is empty and the text
        // ends with a space.
        String responseCode = String.format(Locale.US, "%s",
                mDocuments.get(position).getStatus() == UploadStatus.UploadError &&
                !mDocuments.get(position).getStatusCodeRequest().equals("") ? "- " + mDocuments.get(position).getStatusCodeRequest() :
                        "");

        holder.labelStatus.setText(String.format(Locale.US, "%s %s", mDocuments.get(position).getStatus().getDescription(), responseCode));
        String createDate = mSimpleDateFormat.format(mDocuments.get(position).getCreateDate());
        // Uppercases the first character of the formatted date and lowercases the rest, so only
        // its first letter is a capital.
        createDate = createDate.substring(0, 1).toUpperCase() + createDate.substring(1).toLowerCase();
        holder.labelDate.setText(createDate);

        // While uploading, the spinner replaces the status text. Every other status shows the
        // text.
        if (mDocuments.get(position).getStatus() == UploadStatus.Uploading) {
            holder.labelStatus.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.labelStatus.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
        }

        // A listener is set or cleared on every bind because holders are reused. Without the final
        // null, a card in another state could keep the click action of an earlier failed or done
        // card.
        if (mDocuments.get(position).getStatus() == UploadStatus.PdfError
                || mDocuments.get(position).getStatus() == UploadStatus.UploadError
                || mDocuments.get(position).getStatus() == UploadStatus.Error) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = holder.itemView.getContext();
                    // With no connection nothing is reset, but the item is still redrawn.
                    if (ConnectionUtils.isConnected(context)) {
                        mDocuments.get(position).setStatus(UploadStatus.Waiting);
                        mDocuments.get(position).setErrorCount(0);
                        mDocuments.get(position).setUpload(false);
                        // The reset is saved before the service is started, so the stored record
                        // already shows Waiting, a zero error count and a false upload flag.
                        mDocuments.get(position).save();

                        // Starts the service only when isRunning reports that it is not running.
                        if (!UploadDocumentService.isRunning(context)) {
                            Intent it = new Intent(context, UploadDocumentService.class);
                            it.setAction("io.ralvaro.holmes.service.upload");
                            context.startService(it);
                        }
                    }
                    notifyItemChanged(position);
                }
            });
        } else if (mDocuments.get(position).getStatus() == UploadStatus.Done) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(mContext, DocumentPreviewActivity.class);
                    // Both extras are passed as strings: the document id and the MY_DOCUMENTS
                    // preview code.
                    it.putExtra("id", String.valueOf(mDocuments.get(position).getId()));
                    it.putExtra("preview", String.valueOf(DocumentPreview.MY_DOCUMENTS));
                    mContext.startActivity(it);
                }
            });
        } else holder.itemView.setOnClickListener(null);

    }

    @Override
    public long getItemId(int position) {
        // Returns the document's database id. RecyclerView uses it only when stable ids are
        // enabled.
        return mDocuments.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return mDocuments.size();
    }

    public int getCurrentUploadPosition() {
        // Delegates to DocumentDbHelper, so the value comes from the database and not from
        // mDocuments.
        return dbHelper.getCurrentUploadPosition();
    }

    public int getItemPosition(Long id) {
        return dbHelper.getPositionWithId(id);
    }

    /**
     * Replaces the list with a reversed copy. See listAsc for null input and for the missing
     * notify call.
     */
    public void setDocuments(List<Document> documents) {
        listAsc(documents);
    }

    public List<Document> getDocuments() {
        return mDocuments;
    }

    public static class DocumentStatusViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_status_label_date) TextView labelDate;
        @BindView(R.id.card_status_label_name) TextView labelName;
        @BindView(R.id.card_status_label_status) TextView labelStatus;
        @BindView(R.id.card_status_progress) ProgressBar progressBar;
        @BindView(R.id.card_status_image_icon) ImageView imageIcon;

        public DocumentStatusViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnUpdateStatusItemAdapter {
        void onUpdateListAdapter(Long id, Integer count);
    }
}
