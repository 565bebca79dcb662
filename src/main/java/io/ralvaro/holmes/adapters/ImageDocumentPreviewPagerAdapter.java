/*
 * Supplies a pager strip of numbered page thumbnails, each 30% of the pager's width. The page
 * count comes from the HolmesDocument passed in, or from the shared Doc instance with the
 * two-argument constructor. instantiateItem builds each thumbnail, colours the one at
 * mPositionCurrent blue, and tags its views so they can be located later. Tapping a thumbnail
 * disables the pager, moves the fragment's zoom list to that page and calls the fragment's fade
 * toggle.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.fragments.DocumentPreviewImageFragment;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.HolmesDocument;
import io.ralvaro.holmes.utils.MetricsConverter;

public class ImageDocumentPreviewPagerAdapter extends PagerAdapter {

    private LayoutInflater mLayoutInflater;
    private HolmesDocument mHolmesDocument;
    private View mView;
    private Context mContext;
    private DocumentPreviewImageFragment mFragment;
    /**
     * A value of 0.3 makes each page take 30% of the pager's width, so about three thumbnails are
     * visible at once.
     */
    private float mPageWidth = 0.3f;
    private Integer mPositionCurrent = 0;

    public static final String BALL_VIEW_PAGER = "ball";

    private static class ViewHolder {
        protected ImageView imageviewDocument;
        protected ImageView imageviewBackgroundBall;
        protected TextView textview;
    }

    public ImageDocumentPreviewPagerAdapter(Context context, DocumentPreviewImageFragment fragment, HolmesDocument holmesDocument) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mHolmesDocument = holmesDocument;
        this.mContext = context;
        this.mFragment = fragment;
    }

    public ImageDocumentPreviewPagerAdapter(Context context, DocumentPreviewImageFragment fragment) {
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.mFragment = fragment;
    }

    @Override
    public int getCount() {

        int pages;

        if( mHolmesDocument != null ) {
            // The page count is read through toString and parsed, so it must be non-null here.
            pages = Integer.parseInt(this.mHolmesDocument.getPages().toString());
        } else {
            pages = Integer.parseInt(Doc.getInstance().getPages().toString());
        }
        return pages;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity check is enough.
        return view == object;
    }

    @Override
    public float getPageWidth(int position){
        return mPageWidth;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ViewHolder viewHolder = new ViewHolder();

        mView = mLayoutInflater.inflate(R.layout.page_image_document_preview, null);
        mView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        viewHolder.imageviewDocument = (ImageView) mView.findViewById(R.id.frag_document_preview_image_viewpager_image);
        viewHolder.imageviewBackgroundBall = (ImageView) mView.findViewById(R.id.frag_image_document_preview_viewpager_imageview_pagination_ball);
        viewHolder.textview = (TextView) mView.findViewById(R.id.frag_document_preview_image_viewpager_textview);

        // Positions 9 and up show two-digit labels, "10" and beyond. These get 39dp of left
        // padding, 3dp less than one-digit labels.
        if(position > 8) {
            viewHolder.textview.setPadding(MetricsConverter.dpiToPixels(mContext, 39), 0, 0, 0);
        } else {
            viewHolder.textview.setPadding(MetricsConverter.dpiToPixels(mContext, 42), 0, 0, 0);
        }
        viewHolder.textview.setText(String.valueOf(position + 1));

        // Only pages created after setPositionCurrent see the new value, so thumbnails already
        // built keep their colours. Non-current pages keep the layout's default images.
        if(mPositionCurrent == position) {
            viewHolder.imageviewBackgroundBall.setImageResource(R.drawable.pagination_ball_blue);
            viewHolder.imageviewDocument.setImageResource(R.drawable.page_blue);
        }

        // The ball is tagged with "ball" plus the index, e.g. "ball3", and the page image with the
        // Integer index. Either view can then be found by tag among the pager's views.
        viewHolder.imageviewBackgroundBall.setTag(BALL_VIEW_PAGER + position );
        viewHolder.imageviewDocument.setTag(position);

        // The listener captures this page's index, so a tap selects that page in the zoom list.
        mView.setOnClickListener(onClickDocumentPreview(position));

        container.addView(mView);

        return mView;
    }

    private View.OnClickListener onClickDocumentPreview(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.getViewPager().setEnabled(false);
                mFragment.getZoomListView().setSelection(position);
                mFragment.fadeInOrOutViewPager();
            }
        };
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Removes the same view that instantiateItem added for this page.
        container.removeView(view);
    }

    public void setPositionCurrent(Integer positionCurrent) {
        this.mPositionCurrent = positionCurrent;
    }
}
