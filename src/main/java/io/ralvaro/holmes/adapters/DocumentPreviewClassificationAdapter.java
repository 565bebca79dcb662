/*
 * Fills a RecyclerView with the classification details of one document preview: three fixed rows
 * (upload date, author and nature) and then one row per property Value of the preview.
 * onCreateViewHolder inflates a cell that holds a title and a description TextView. getItemCount
 * sizes the list as the value count plus the fixed rows, and onBindViewHolder picks the content
 * from the position. The Document passed in is read only as the fallback source of the author.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.models.data.Value;
import io.ralvaro.holmes.utils.DateUtil;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class DocumentPreviewClassificationAdapter extends RecyclerView.Adapter<DocumentPreviewClassificationAdapter.ViewHolder> {
    /**
     * Taken from the constructor's context and used by onCreateViewHolder to inflate each cell.
     */
    protected LayoutInflater mLayoutInflater;

    private Document mDocument;
    private DocumentPreview mDocumentPreview;

    /**
     * Number of rows placed before the property values. Positions 0 to 2 are the fixed rows, and
     * any position p of 3 or more shows value p - 3.
     */
    private static final int QTD_FIELDS_FIXED = 3;

    public DocumentPreviewClassificationAdapter(Context context, DocumentPreview documentPreview, Document document) {
        mDocument = document;
        if (context != null)
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mDocumentPreview = documentPreview;
    }

    @Override
    public DocumentPreviewClassificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = mLayoutInflater.inflate(R.layout.cell_document_classification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DocumentPreviewClassificationAdapter.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        // Holders are reused, so visibility and colors are reset to the defaults before each
        // position hides views or switches to the opacity colors. Without this reset, a row hidden
        // for an earlier position would stay hidden.
        holder.textViewTitle.setVisibility(View.VISIBLE);
        holder.textViewDescription.setVisibility(View.VISIBLE);

        holder.textViewTitle.setTextColor(context.getResources().getColor(R.color.preview_classification_text_title));
        holder.textViewDescription.setTextColor(context.getResources().getColor(R.color.preview_classification_text_description));

        switch (position){
            case 0:
                String description = "";

                // With no upload date, both views are hidden and the description stays empty, but
                // the title text is still set.
                if(mDocumentPreview.getUploadDate() != null) {
                    description = DateUtil.utcFormatDate(mDocumentPreview.getUploadDate(), "dd/MM/yyyy");
                    holder.textViewTitle.setVisibility(View.VISIBLE);
                    holder.textViewDescription.setVisibility(View.VISIBLE);

                }else {
                    holder.textViewTitle.setVisibility(View.GONE);
                    holder.textViewDescription.setVisibility(View.GONE);
                }

                holder.textViewTitle.setText(R.string.document_preview_classification_adapter_creation);
                holder.textViewDescription.setText(description);
                // The creation and author rows use the opacity variants of the title and
                // description colors. The other rows keep the defaults set above.
                holder.textViewTitle.setTextColor(context.getResources().getColor(R.color.preview_classification_text_title_opacity));
                holder.textViewDescription.setTextColor(context.getResources().getColor(R.color.preview_classification_text_description_opacity));
                break;
            case 1:
                holder.textViewTitle.setText(R.string.document_preview_classification_adapter_author);
                // The preview's own author is used first, and the document's author is used only
                // when it is null. capitalize uppercases just the first character, so 'admin'
                // becomes 'Admin'.
                holder.textViewDescription.setText(StringUtils.capitalize(mDocumentPreview.getAuthor() != null ? mDocumentPreview.getAuthor() : mDocument.getHolmesDocument().getAuthor()));

                holder.textViewTitle.setTextColor(context.getResources().getColor(R.color.preview_classification_text_title_opacity));
                holder.textViewDescription.setTextColor(context.getResources().getColor(R.color.preview_classification_text_description_opacity));
                break;
            case 2:
                // Without a nature name, the row is collapsed so it does not show a title with an
                // empty description.
                if(mDocumentPreview.getNatureName() != null){
                    holder.textViewTitle.setText(R.string.document_preview_classification_adapter_nature);
                    holder.textViewDescription.setText(StringUtils.capitalize(mDocumentPreview.getNatureName()));
                }else{
                    holder.textViewTitle.setVisibility(View.GONE);
                    holder.textViewDescription.setVisibility(View.GONE);
                }
                break;
            default:
                // For example, with two values the list has 5 rows and position 4 reads
                // values.get(1). The property value is shown exactly as stored.
                Value value = mDocumentPreview.getValues().get(position - QTD_FIELDS_FIXED);
                holder.textViewTitle.setText(value.getPropertyName());
                holder.textViewDescription.setText(value.getPropertyValue());
        }
    }

    protected String verifyValueDocumentPreview(String dataType, String propertyValue){
        switch (dataType.toUpperCase()){
            case "DATE":
                return DateUtil.formatDate(propertyValue);
            case "MULTI":
                return StringUtils.capitalize(propertyValue.replaceAll("\\[","").replaceAll("\\]",""));
            case "CURRENCY":
                return String.format(Locale.US, "%.2f", Float.parseFloat(propertyValue)).replaceAll("\\.",",");
            default:
                return propertyValue;
        }
    }

    @Override
    public int getItemCount() {
        // getValues() is read on every count, so the preview must hold a list of values.
        return (mDocumentPreview.getValues().size()) + QTD_FIELDS_FIXED;
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its adapter. ButterKnife fills
     * the two annotated TextViews when the holder is built.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.frag_document_preview_classification_historic_textview_title)
        TextView textViewTitle;
        @BindView(R.id.frag_document_preview_classification_historic_textview_description)
        TextView textViewDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
