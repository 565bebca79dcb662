/*
 * Lists document types from a fixed array, one row each, with the icon, title and description of a
 * DocumentTypeRepresentation. Clicks are not handled here. Each row passes its view and position
 * to an optional OnItemClickListener, which can call getItem with that position to get the chosen
 * entry.
 */
package io.ralvaro.holmes.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.interfaces.OnItemClickListener;
import io.ralvaro.holmes.models.data.DocumentTypeRepresentation;

public class UploadSelectorAdapter extends RecyclerView.Adapter<UploadSelectorAdapter.UploadSelectorViewHolder> {

    public static class UploadSelectorViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cell_upload_selector_icon) ImageView icon;
        @BindView(R.id.cell_upload_selector_title) TextView title;
        @BindView(R.id.cell_upload_selector_description) TextView description;

        public UploadSelectorViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row count and positions come straight from this array; the constructor keeps the caller's
     * array reference as it is.
     */
    private DocumentTypeRepresentation[] mDataSet;
    private OnItemClickListener onItemClickListener;

    public UploadSelectorAdapter(DocumentTypeRepresentation[] dataSet) {
        this.mDataSet = dataSet;
    }

    /**
     * Can be set or replaced after rows are bound, since each click reads this field when the tap
     * happens; while it is null, taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public UploadSelectorAdapter.UploadSelectorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating from the parent's context means the adapter needs no context of its own, and
        // attachToRoot false leaves attaching the view to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_upload_selector, parent, false);
        return new UploadSelectorAdapter.UploadSelectorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final UploadSelectorViewHolder holder, final int position) {
        DocumentTypeRepresentation documentTypeRepresentation = mDataSet[position];
        holder.icon.setImageResource(documentTypeRepresentation.getIconId());
        holder.title.setText(documentTypeRepresentation.getTitle());
        holder.description.setText(documentTypeRepresentation.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataSet.length;
    }

    /**
     * Indexes the array directly, so a position outside 0 to length-1 throws, and a null Integer
     * fails when it is unboxed.
     */
    public DocumentTypeRepresentation getItem(Integer adapterPosition) {
        return mDataSet[adapterPosition];
    }
}
