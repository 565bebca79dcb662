/*
 * Drives a drag-to-reorder grid of document previews whose data all comes from the DocumentBuilder
 * instance: count, ids, positions and swaps are delegated to it. Binding sets the title and
 * toolbar menu by preview type and loads the thumbnail with Glide. It records the names of
 * previews that fail to load and hides the cell being dragged. A long press pulses the card, shows
 * its mask and starts the drag. onDrop hides the mask, resets the long-press guard and tells the
 * listener the order changed.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.makeramen.dragsortadapter.DragSortAdapter;
import com.makeramen.dragsortadapter.NoForegroundShadowBuilder;
import com.nineoldandroids.animation.Animator;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.models.builders.DocumentBuilder;
import io.ralvaro.holmes.models.data.Preview;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreviewDocumentAdapter extends DragSortAdapter<PreviewDocumentAdapter.GridDocumentViewHolder> {

    private final CardPreviewListener mListener;

    /**
     * Static, so it is shared by every adapter instance. onDragStart sets it and onDrop reads it,
     * so a drop expects a drag started through onDragStart.
     */
    private static GridDocumentViewHolder holderDragAnimating;
    /**
     * Set by addedView and cleared by the next bind whose bounce starts, so only one card bounces
     * in.
     */
    private Boolean animateCreatedView;
    /**
     * Holds document names whose image failed to load. The same name can be added again on each
     * failed bind, and removeImageError removes one entry per call.
     */
    private List<String> imagesError;
    private DocumentBuilder builder;
    /**
     * Set by the first long press and cleared only in onDrop, so a second drag cannot start while
     * one is running.
     */
    private Boolean isClickedLongPress;

    public PreviewDocumentAdapter(RecyclerView list, CardPreviewListener mListener, Context mContext) {
        super(list);
        this.animateCreatedView = false;
        this.isClickedLongPress = false;
        this.imagesError = new ArrayList<>();
        this.mListener = mListener;
        builder = DocumentBuilder.getInstance(mContext);
    }

    @Override
    public GridDocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_document, parent, false);
        return new GridDocumentViewHolder(this, itemView, this.mListener);
    }

    @Override
    public void onBindViewHolder(final GridDocumentViewHolder holder, final int position) {
        final Preview preview = builder.getPreview(position);
        // Cleared first because a recycled toolbar still holds the previous row's menu, and
        // inflateMenu adds items to whatever is already there.
        holder.toolbar.getMenu().clear();
        switch (preview.getType()) {
            case PDF:
                // The title is the page label string, a space, then the page number.
                holder.title.setText(String.format(Locale.US, "%s %s", holder.itemView.getContext().getString(R.string.preview_adapter_page), preview.getPageNumber().toString()));
                holder.toolbar.inflateMenu(R.menu.menu_card_document);
                break;
            case Image:
                holder.title.setText(preview.getDocumentName());
                holder.toolbar.inflateMenu(R.menu.menu_card_document);
                break;
            case Video:
                holder.title.setText(preview.getDocumentName());
                holder.toolbar.inflateMenu(R.menu.menu_card_video);
                break;
            case File:
                holder.title.setText(preview.getDocumentName());
                holder.toolbar.inflateMenu(R.menu.menu_card_file);
                break;
        }

        Glide.with(holder.itemView.getContext())
            .load(preview.getImagePath())
            .centerCrop()
            .placeholder(R.drawable.background_card)
            .dontAnimate()
            .animate(R.anim.cwac_cam2_fade_in)
            .listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    Log.e("script", "erro position: " + position);
                    imagesError.add(preview.getDocumentName());
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // On success the scale type becomes FIT_XY so the loaded image fills the whole
                    // card. Returning false lets Glide set the drawable itself.
                    holder.preview.setAdjustViewBounds(false);
                    holder.preview.setScaleType(ImageView.ScaleType.FIT_XY);
                    return false;
                }
            })
            .into(holder.preview);

        // The cell whose id matches the dragged one stays invisible, leaving a gap in the grid
        // while the drag is under way.
        holder.itemView.setVisibility(getDraggingId() == builder.getPreviewId(position) ? View.INVISIBLE : View.VISIBLE);
        holder.itemView.postInvalidate();

        if (animateCreatedView) {
            try {
                YoYo.with(Techniques.BounceIn).duration(200).playOn(holder.itemView);
                // Cleared only if the animation starts without throwing. Otherwise the next bind
                // tries the bounce again.
                animateCreatedView = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The same kind of listener is set on the card, the image and the toolbar, so a long press
        // anywhere on the card starts the drag.
        holder.itemView.setOnLongClickListener(onLongClick(holder));
        holder.preview.setOnLongClickListener(onLongClick(holder));
        holder.toolbar.setOnLongClickListener(onLongClick(holder));
    }

    private View.OnLongClickListener onLongClick(final GridDocumentViewHolder holder) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only the first long press starts a drag. Later presses before onDrop are
                // consumed but do nothing.
                if (!isClickedLongPress) {
                    holder.onDragStart();
                    isClickedLongPress = true;
                }
                return true;
            }
        };
    }

    @Override
    public int getItemCount() {
        return builder.previewCount();
    }

    @Override
    public long getItemId(int position) {
        return builder.getPreviewId(position);
    }

    @Override
    public int getPositionForId(long id) {
        return builder.getPreviewPosition((int)id);
    }

    @Override
    public boolean move(int fromPosition, int toPosition) {
        // Each move swaps the entries in the builder right away. Returning true reports the move
        // as accepted.
        builder.swapPreviews(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onDrop() {
        // Clearing the static holder and the guard lets the next long press start a new drag.
        holderDragAnimating.onDragStop();
        holderDragAnimating = null;
        isClickedLongPress = false;
        mListener.onSwapItems();
    }

    public List<String> getImagesError() {
        return imagesError;
    }

    public void removeImageError(int position) {
        Preview previewObject = builder.getPreview(position);
        // Matches by document name and removes only the first matching entry.
        for (int i = 0; i < imagesError.size(); i++) {
            if (previewObject.getDocumentName().equals(imagesError.get(i))) {
                imagesError.remove(i);
                break;
            }
        }
    }

    public void addedView() {
        animateCreatedView = true;
    }

    public static class GridDocumentViewHolder extends DragSortAdapter.ViewHolder implements Toolbar.OnMenuItemClickListener {
        @BindView(R.id.card_document_mask)
        View mask;
        @BindView(R.id.card_document_preview)
        ImageView preview;
        @BindView(R.id.card_document_title)
        TextView title;
        @BindView(R.id.card_document_toolbar)
        Toolbar toolbar;

        private CardPreviewListener listener;

        public GridDocumentViewHolder(DragSortAdapter adapter, View view, CardPreviewListener listenerParm) {
            super(adapter, view);
            ButterKnife.bind(this, view);
            this.listener = listenerParm;
            toolbar.setOnMenuItemClickListener(this);
        }

        @OnClick(R.id.card_document_preview)
        public void cardPreviewPressed(View view) {
            // The position is read when the tap happens, so it reflects any reordering since the
            // bind. RecyclerView gives NO_POSITION (-1) while the holder is being removed.
            listener.onImagePreviewPressed(getAdapterPosition());
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Items with any other id are ignored, yet true is still returned, marking the click
            // as handled.
            switch (item.getItemId()) {
                case R.id.menu_play:
                    listener.onPlayPreviewPressed(getAdapterPosition());
                    break;
                case R.id.menu_edit:
                    listener.onEditPreviewPressed(getAdapterPosition());
                    break;
                case R.id.menu_delete:
                    listener.onDeletePreviewPressed(getAdapterPosition());
            }
            return true;
        }

        @Override
        public View.DragShadowBuilder getShadowBuilder(View v, Point point) {
            return new OpaqueShadowBuild(v, point);
        }

        public void onDragStart() {
            // Stored before the pulse so that onDrop can later hide this card's mask. The drag
            // starts only after the 200 ms pulse ends.
            holderDragAnimating = this;
            YoYo.with(Techniques.Pulse).duration(200).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    mask.setVisibility(View.VISIBLE);
                    startDrag();
                }

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            }).playOn(this.itemView);
        }

        public void onDragStop() {
            this.mask.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Drag shadow for every grid cell, returned by getShadowBuilder. It draws exactly as
     * NoForegroundShadowBuilder does.
     */
    public static class OpaqueShadowBuild extends NoForegroundShadowBuilder {
        public OpaqueShadowBuild(View view, Point touch) {
            super(view, touch);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            super.onDrawShadow(canvas);
        }
    }

    public interface CardPreviewListener {
        void onImagePreviewPressed(Integer position);
        void onSwapItems();
        void onEditPreviewPressed(Integer position);
        void onDeletePreviewPressed(Integer position);
        void onPlayPreviewPressed(Integer position);
    }
}
