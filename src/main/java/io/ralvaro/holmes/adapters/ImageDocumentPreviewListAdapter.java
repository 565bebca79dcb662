/*
 * Feeds a list view with one full-size cell per document page, each loading that page's preview
 * image from a URL built by PreviewService. The page source is either a HolmesDocument or a Doc,
 * depending on which constructor is used. getCount reads pages from whichever is set, and getView
 * picks the URL builder by preview type. Each cell shows a spinner until Glide reports success,
 * where the image fades in, or failure, where a placeholder appears. A Doc whose status is not
 * ready shows the placeholder without any load.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.models.data.HolmesDocument;
import io.ralvaro.holmes.rest.PreviewService;

public class ImageDocumentPreviewListAdapter extends BaseAdapter {

    private IImageDocumentPreviewListAdapter mListener;
    private HolmesDocument mHolmesDocument;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private PreviewService mPreviewService;
    private Doc mDoc;
    private int mPreviewDocument;

    public interface IImageDocumentPreviewListAdapter {
        void onCancellationReload();
    }

    /**
     * This constructor leaves mDoc null and mPreviewDocument at 0, and passes the preview type to
     * PreviewService instead.
     */
    public ImageDocumentPreviewListAdapter(Context context, HolmesDocument holmesDocument, int previewDocument, IImageDocumentPreviewListAdapter listener) {
        this.mHolmesDocument = holmesDocument;
        this.mListener = listener;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.mPreviewService = new PreviewService(previewDocument);
    }

    /**
     * Keeps the Doc and the preview type and builds PreviewService without arguments.
     * mHolmesDocument stays null, so getCount reads pages from mDoc.
     */
    public ImageDocumentPreviewListAdapter(Context context, int previewDocument, Doc doc, IImageDocumentPreviewListAdapter listener) {
        this.mPreviewDocument = previewDocument;
        this.mDoc = doc;
        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.mPreviewService = new PreviewService();
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        int size;

        // A page count of 0 still yields one cell, so a document without pages shows one preview
        // slot. A count of 5 gives five cells.
        if(this.mHolmesDocument != null) {
            if (this.mHolmesDocument.getPages() != 0) {
                size = this.mHolmesDocument.getPages().intValue();
            } else {
                size = 1;
            }
        } else {
                if(this.mDoc.getPages() != 0){
                    size = this.mDoc.getPages().intValue();
                } else {
                    size = 1;
                }
            }
        return size;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning false for every position makes no row selectable or clickable in the list.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String url;
        // A new cell is inflated on each call and convertView is ignored, so no holder or Glide
        // listener from an earlier row is reused.
        convertView = mLayoutInflater.inflate(R.layout.cell_image_document_preview, null);

        // Each cell takes the parent's full width and height, so one page fills the list's visible
        // area. The parent must already be laid out, or both sizes are 0.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(parent.getWidth(), parent.getHeight());
        convertView.setLayoutParams(layoutParams);

        final ViewHolder holder = new ViewHolder(convertView);

        holder.progressBar.setVisibility(View.VISIBLE);
        holder.image.setImageDrawable(null);

        // COMPANY_DOCUMENTS builds the URL from the Doc and the page index. Any other type,
        // including the 0 left by the first constructor, uses the index alone.
        if(mPreviewDocument == DocumentPreview.COMPANY_DOCUMENTS) {
            url = mPreviewService.mountUrlToPreview(this.mDoc, position);
        } else {
            url = mPreviewService.mountUrlToPreview(position);
        }
        loadImage(url, holder);
        convertView.setTag(holder);
        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.frag_document_preview_image_linearlayout_failure_feedback) LinearLayout linearLayoutFailureFeedback;
        @BindView(R.id.frag_document_preview_image_cell_imageview) ImageView image;
        @BindView(R.id.frag_image_document_preview_progress_bar) CircleProgressBar progressBar;
        @BindView(R.id.frag_document_preview_image_imageview_failure_feedback) ImageView imageViewFailureFeedback;


        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private void loadImage(final String url, final ViewHolder holder) {
        // The status is compared in lower case, so "Ready" and "READY" both load. mDoc is null
        // after the HolmesDocument constructor, so that path always loads.
        if (this.mDoc != null && !this.mDoc.getStatus().toLowerCase().equals("ready")){
            holder.progressBar.setVisibility(View.GONE);
            holder.linearLayoutFailureFeedback.setVisibility(View.VISIBLE);
            holder.imageViewFailureFeedback.setImageResource(R.mipmap.ic_holmes_placeholder);
        } else {
            Glide.with(mContext)
                    .load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.linearLayoutFailureFeedback.setVisibility(View.VISIBLE);
                            holder.imageViewFailureFeedback.setImageResource(R.mipmap.ic_holmes_placeholder);
                            holder.progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide go on with its own error handling for the
                            // target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            YoYo.with(Techniques.FadeIn).duration(350).playOn(holder.image);
                            holder.progressBar.setVisibility(View.GONE);
                            Log.i("Script", "onResourceReady");
                            // Returning false lets Glide still set the drawable into holder.image,
                            // and the fade-in then animates it.
                            return false;
                        }
                    })
                    .into(holder.image);
        }
    }
}
