/*
 * Shows a document's history as a RecyclerView list. joinHistories runs from both the constructor
 * and setHistories. It drops entries without an action, collapses runs of equal non-comment
 * entries into one with a count, reverses the result and replaces the list before notifying the
 * adapter. onBindViewHolder asks each entry's HistoricAction for the icon, title, time and
 * description text. It then decides, per action, whether the description and author lines stay
 * visible.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.enums.HistoricAction;
import io.ralvaro.holmes.models.data.Historic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class DocumentPreviewHistoricAdapter extends RecyclerView.Adapter<DocumentPreviewHistoricAdapter.ViewHolder> {
    private LayoutInflater mLayoutInflater;
    /**
     * Null until joinHistories receives a non-null list. Until then, getItemCount reports 0.
     */
    private List<Historic> mHistories;

    public DocumentPreviewHistoricAdapter(Context context, List<Historic> histories) {
        if (context != null)
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // reversed list to order by asc
        joinHistories(histories);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.cell_document_historic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Historic historic = mHistories.get(position);
        Context context = holder.itemView.getContext();

        HistoricAction historicAction = historic.getAction();

        holder.imageViewIcon.setImageResource(historicAction.getIconId());
        holder.textViewTitle.setText(historicAction.getCustomTitleString(historic, context));
        holder.textViewTime.setText(historicAction.getCustomTimeString(historic, context));
        holder.textViewDescription.setText(historicAction.getDescriptionString(historic, context));

        // The author line fills the 'by' string with the user. It is hidden just below when there
        // is no user.
        holder.textViewAuthor.setText(String.format(Locale.US,
                context.getString(R.string.document_preview_historic_adapter_by),
                historic.getUser()));

        // The description starts hidden on every bind because holders are reused. Only the actions
        // listed in the switch show it again.
        holder.textViewDescription.setVisibility(View.GONE);
        if(historic.getUser() == null)
            holder.textViewAuthor.setVisibility(View.GONE);
        else
            holder.textViewAuthor.setVisibility(View.VISIBLE);

        // PREVIEW, EXTERNAL_LINK and EMAIL_VIEW hide the author even when a user is present.
        // Actions not listed keep the visibility chosen above.
        switch (historicAction) {
            case PREVIEW:
            case EXTERNAL_LINK:
            case EMAIL_VIEW:
                holder.textViewAuthor.setVisibility(View.GONE);
                break;
            case NOTIFY:
            case RENAME:
            case COMMENT:
            case WORKFLOW_ACTION:
                holder.textViewDescription.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void joinHistories(List<Historic> histories) {
        // A null list keeps the current entries and triggers no notify, so setHistories(null)
        // changes nothing.
        if (histories == null)
            return;

        List<Historic> aux = new ArrayList<>();

        for (Historic historic : histories) {
            if(historic.getAction() == null)
                continue;

            // consecutive equal entries (except comments) are merged into one with a count
            if(aux.size() != 0 && historic.getAction() != HistoricAction.COMMENT && historic.equals(aux.get(aux.size() - 1))){
                // The newer entry replaces the older one and takes its count plus one. Three equal
                // entries in a row, the first at count c, end as the third entry at count c + 2.
                // Equality is whatever Historic.equals decides.
                Historic lastHistoric = aux.remove(aux.size() - 1);

                historic.setCount(lastHistoric.getCount() + 1);
                aux.add(historic);
                continue;
            }
            aux.add(historic);
        }

        // aux is a new list, so later changes to the caller's list do not reach the adapter. The
        // Historic objects themselves are shared, and setCount changes them in place.
        Collections.reverse(aux);
        mHistories = aux;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mHistories == null ? 0 : mHistories.size();
    }

    public void setHistories(List<Historic> histories) {
        joinHistories(histories);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cell_document_historic_textview_title)
        TextView textViewTitle;
        @BindView(R.id.cell_document_historic_textview_description)
        TextView textViewDescription;
        @BindView(R.id.cell_document_historic_imageview_icon)
        ImageView imageViewIcon;
        @BindView(R.id.cell_document_historic_textview_author)
        TextView textViewAuthor;
        @BindView(R.id.cell_document_historic_textview_time)
        TextView textViewTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
