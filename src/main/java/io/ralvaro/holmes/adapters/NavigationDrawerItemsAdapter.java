/*
 * Fills a navigation drawer list of exactly six rows, each described by the ItemsNavigationDrawer
 * value for its position. Each bind sets the icon, title, black text colour and a click handler
 * that reports the row's id and position to the listener. Only the WORKFLOW row can show a badge,
 * which holds the count of documents waiting for approval. Each view is tagged with a name
 * constant plus the position. Binding the EXIT row also calls onCreateLastItem.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.enums.ItemsNavigationDrawer;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;

public class NavigationDrawerItemsAdapter extends RecyclerView.Adapter<NavigationDrawerItemsAdapter.ViewHolder> {

    /**
     * getItemCount returns this value, so positions 0 to 5 are the only ones passed to
     * createWithPosition.
     */
    private static final Integer SIZE_LIST = 6;
    public static final String RELATIVE_LAYOUT_NOTIFICATION = "RELATIVE_LAYOUT_NOTIFICATION";
    public static final String BADGE = "BADGE";
    public static final String IMAGE_VIEW = "IMAGE_VIEW";
    public static final String TEXT_VIEW = "TEXT_VIEW";

    private LayoutInflater mLayoutInflater;
    private INavigationDrawerItems mListener;

    public NavigationDrawerItemsAdapter(Context context, INavigationDrawerItems listener) {
        // With a null context no inflater is obtained, and onCreateViewHolder would then throw a
        // NullPointerException at inflate.
        if (context != null) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mLayoutInflater.inflate(R.layout.cell_navigation_drawer_items, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final ItemsNavigationDrawer item = ItemsNavigationDrawer.createWithPosition(position);

        holder.mImageView.setImageResource(item.getIconId());
        // Background, text colour and badge are set on every bind because a recycled holder still
        // carries the state of the row it last showed.
        holder.itemView.setBackgroundDrawable(null);
        holder.mTextViewTitle.setText(item.getTitleId());
        holder.mTextViewTitle.setTextColor(holder.itemView.getResources().getColor(android.R.color.black));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read from itemView when the click happens, after this bind has set it
                // to item.getId().
                mListener.onClickItemDrawerNavigation(holder.itemView.getId(), item.getPosition());
            }
        });

        // A count of zero or less hides the badge. Every other row clears the badge text and hides
        // it.
        if (position == ItemsNavigationDrawer.WORKFLOW.getPosition()) {
            Long countData = SmartFoldersManager.getInstance().countDocumentsToApprove();
            if (countData > 0) {
                holder.mTextViewBadge.setText(countData.toString());
                holder.mRelativeLayoutNotification.setVisibility(View.VISIBLE);
            } else {
                holder.mRelativeLayoutNotification.setVisibility(View.GONE);
            }
        }
        else {
            holder.mTextViewBadge.setText("");
            holder.mRelativeLayoutNotification.setVisibility(View.GONE);
        }

        // Tags join a constant with the position; for example, BADGE at position 2 gives "BADGE2".
        holder.mTextViewBadge.setTag(BADGE + String.valueOf(position));
        holder.mRelativeLayoutNotification.setTag(RELATIVE_LAYOUT_NOTIFICATION + String.valueOf(position));

        holder.itemView.setId(item.getId());
        holder.itemView.setTag(item.getId());
        holder.mImageView.setTag(IMAGE_VIEW + String.valueOf(position));
        holder.mTextViewTitle.setTag(TEXT_VIEW + String.valueOf(position));

        // This runs each time the EXIT row is bound, so rebinding it calls onCreateLastItem again.
        if (item == ItemsNavigationDrawer.EXIT)
            mListener.onCreateLastItem();
    }

    @Override
    public int getItemCount() {
        return SIZE_LIST;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cell_navigation_drawer_items_relativeview_background_badge)
        RelativeLayout mRelativeLayoutNotification;
        @BindView(R.id.cell_navigation_drawer_items_imageview_icon)
        ImageView mImageView;
        @BindView(R.id.cell_navigation_drawer_items_textview_title_item)
        TextView mTextViewTitle;
        @BindView(R.id.cell_navigation_drawer_items_textview_badge)
        TextView mTextViewBadge;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface INavigationDrawerItems {
        void onClickItemDrawerNavigation(int id, int position);
        void onCreateLastItem();
    }
}
