/*
 * Lists a company document's classifications by reusing DocumentPreviewClassificationAdapter with
 * the same data and holder type. The only change is that rows are inflated from the company card's
 * row layout.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.DocumentPreview;

public class CompanyDocumentsClassificationAdapter extends DocumentPreviewClassificationAdapter {

    public CompanyDocumentsClassificationAdapter(Context context, DocumentPreview documentPreview, Document doc) {
        super(context, documentPreview, doc);
    }

    @Override
    public DocumentPreviewClassificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the inherited inflater with attachToRoot false, so the nested RecyclerView adds the
        // row itself.
        View view = mLayoutInflater.inflate(R.layout.cell_company_documents_classification, parent, false);
        DocumentPreviewClassificationAdapter.ViewHolder viewHolder = new DocumentPreviewClassificationAdapter.ViewHolder(view);
        return viewHolder;
    }
}
