/*
 * Feeds a RecyclerView with past search texts, preceded by one heading row. getItemCount adds
 * PRIMARY_LINE to the list size, and onBindViewHolder subtracts it again, so row 0 shows the
 * latest-searches heading and row n shows entry n-1. Tapping an entry row puts its text into the
 * activity's search view and submits it.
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
import io.ralvaro.holmes.SearchDocumentsActivity;
import io.ralvaro.holmes.models.data.SearchHistory;

import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {

    /**
     * Number of heading rows placed before the history entries, so 3 histories make 4 rows.
     */
    private static final int PRIMARY_LINE = 1;
    private SearchDocumentsActivity mActivity;
    private List<SearchHistory> mSearchHistories;
    private LayoutInflater mLayoutInflater;

    public SearchHistoryAdapter(Context context, List<SearchHistory> searchHistories, SearchDocumentsActivity activity) {
        this.mSearchHistories = searchHistories;
        this.mActivity = activity;
        // With a null context the inflater stays null, so rows can only be created when a context
        // was given.
        if (context != null)
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.cell_search_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are recycled, so the heading branch must hide the icon and remove any listener an
        // entry row left behind, and the entry branch must show the icon and set a listener again.
        if (position == 0) {
            holder.mImageView.setVisibility(View.GONE);
            holder.mTextView.setText(R.string.activity_search_documents_textview_latest_searches);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.mTextView.setText(mSearchHistories.get(position - PRIMARY_LINE).getSearchText());
            holder.mImageView.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing true makes the SearchView submit the query as well as show its text.
                    mActivity.getSearchView().setQuery(mSearchHistories.get(position - PRIMARY_LINE).getSearchText(), true);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mSearchHistories.size() + PRIMARY_LINE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cell_search_documents_textview_search) TextView mTextView;
        @BindView(R.id.cell_search_documents_imageview_search) ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
