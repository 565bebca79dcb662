/*
 * Shows each document of a smart folder as a card in a RecyclerView, with a thumbnail, name,
 * upload date, a share action, a preview on tap, multi-selection on long click and an expandable
 * list of classifications. onBindViewHolder restores selection from mHolderList, resets the
 * classification panel to collapsed and wires listeners that capture the bound position. Long
 * clicks keep mHolderList and mVersionIds in step and report the selected version ids to the
 * ICompanyDocumentsAdapter listener. Tapping the classification label loads data through
 * DocumentPreviewClassificationTask when the nested list has no adapter yet, then animates that
 * list's height. The docs list inside mDocumentsSmartFolder is the single source for the item
 * count and every per-position lookup.
 */
package io.ralvaro.holmes.adapters;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.DocumentPreviewActivity;
import io.ralvaro.holmes.HolmesApplication;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.models.data.DocumentsSmartFolder;
import io.ralvaro.holmes.rest.ThumbService;
import io.ralvaro.holmes.tasks.DocumentPreviewClassificationTask;
import io.ralvaro.holmes.tasks.ShareTask;
import io.ralvaro.holmes.utils.ConnectionUtils;
import io.ralvaro.holmes.utils.DateUtil;
import io.ralvaro.holmes.utils.MetricsConverter;
import io.ralvaro.holmes.utils.ShareDocumentsHelper;

import java.util.ArrayList;
import java.util.List;

public class CompanyDocumentsAdapter extends RecyclerView.Adapter<CompanyDocumentsAdapter.ViewHolder> {
    private DocumentsSmartFolder mDocumentsSmartFolder;
    /**
     * Document version ids of the selected cards, in mHolderList order. It is rebuilt on every
     * long click and handed to onShareDocument.
     */
    private String[] mVersionIds;
    private ICompanyDocumentsAdapter mListener;
    private ThumbService thumbService;
    private LayoutInflater mLayoutInflater;

    /**
     * One entry per selected card, in selection order. Binding reads it to restore selection, and
     * deselectAllItems empties it.
     */
    private List<HoldersSelected> mHolderList = new ArrayList<>();
    /**
     * Nested list height, in pixels, that marks the classification panel as collapsed.
     */
    private static final int HIDE = 0;
    /**
     * Extra dp added below the classification rows when the panel expands.
     */
    private static final int PADDING_BOTTOM = 10;
    /**
     * Height in dp given to each classification row. For example, 3 rows expand to 3 * 25 + 10 =
     * 85 dp before conversion to pixels.
     */
    private static final int SIZE_EXPAND = 25;
    /**
     * May be null. It is only used for screen tracking when a card is shared.
     */
    private Activity mActivity;

    public CompanyDocumentsAdapter(Activity activity, DocumentsSmartFolder documents, ICompanyDocumentsAdapter companyDocumentsListener) {
        mActivity = activity;
        mDocumentsSmartFolder = documents;
        mListener = companyDocumentsListener;
        // The inflater stays null without an activity and a base context. onCreateViewHolder uses
        // it without a check, so rows can only be created when both are present.
        // failureLoadClassification skips its dialog in that case.
        if(activity != null && activity.getBaseContext() != null){
            mLayoutInflater = (LayoutInflater) activity.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        thumbService = new ThumbService();
    }

    /**
     * Callbacks to the hosting screen about selection, sharing, and expanding or collapsing a
     * card's classification panel.
     */
    public interface ICompanyDocumentsAdapter {

        void onLongClickSelectDocument();

        void onShareDocument(String[] versionIds);

        void onClassifyExpand(int position);

        void onClassifyColapse(int position);
    }

    @Override
    public CompanyDocumentsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the RecyclerView adds the card itself while the
        // parent still supplies the layout params.
        View view = mLayoutInflater.inflate(R.layout.card_company_documents, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CompanyDocumentsAdapter.ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();

        //Validação para não atualizar todos os itens
        if (mHolderList.size() > 0) {
            // Entries checked before a match reset the card. A match then applies its stored state
            // and stops the loop. With no match the card ends unselected, so a recycled holder
            // does not keep an earlier card's highlight.
            for (int x = 0; x < mHolderList.size(); x++) {

                if (mHolderList.get(x).positionSelected == position) {
                    holder.mFrameLayoutSelect.setVisibility(mHolderList.get(x).isSelected ? View.VISIBLE : View.GONE);
                    holder.mImageViewSelect.setVisibility(mHolderList.get(x).isSelected ? View.VISIBLE : View.GONE);
                    holder.itemView.setSelected(mHolderList.get(x).isSelected);
                    break;

                } else {
                    itemNotSelected(holder);
                }
            }
        } else {
            itemNotSelected(holder);
        }
        // Resets the classification label to its collapsed colour and icon, matching the
        // zero-height panel set below.
        holder.mTextViewSeeClassification.setTextColor(holder.itemView.getResources().getColor(R.color.simple_text));
        holder.mTextViewSeeClassification.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ver_classificacao), null, null, null);
        //Limpa animações dos itens expandidos

        holder.mRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(holder.itemView.getLayoutParams().width,
                0));
        // Dropping the adapter, together with the zero height above, makes the next tap on the
        // label fetch this card's classification again instead of showing what the holder held
        // before.
        holder.mRecyclerView.setAdapter(null);

        holder.mTextViewNameDocument.setText(mDocumentsSmartFolder.getResponse().getDocs().get(position).getName());
        // DateUtil.utcFormatDate formats the upload date with the pattern day/month/year and
        // 24-hour time.
        holder.mTextViewDateDocument.setText(DateUtil.utcFormatDate(mDocumentsSmartFolder.getResponse().getDocs().get(position).getUploadDate(), "dd/MM/yyyy HH:mm"));
        // ThumbService turns the doc's thumb link into the URL that Glide loads.
        loadImageThumb(holder, thumbService.mountUrlToThumb(mDocumentsSmartFolder.getResponse().getDocs().get(position).getThumbLink()));

        //Listeners
        holder.itemView.setOnClickListener(showPreviewDocument(position, holder.itemView.getContext()));
        // All four listeners capture the position as it was at bind time, and a rebind replaces
        // them.
        holder.mTextViewSeeClassification.setOnClickListener(clickExpandClassificationAnimation(holder, position));
        holder.mTextViewshare.setOnClickListener(clickShared(position));
        holder.itemView.setOnLongClickListener(longClickSelectItem(holder, position));

    }

    // método para desmarcar o item
    private void itemNotSelected(ViewHolder holder) {
        holder.mFrameLayoutSelect.setVisibility(View.GONE);
        holder.mImageViewSelect.setVisibility(View.GONE);
        holder.itemView.setSelected(false);
    }

    private void loadImageThumb(ViewHolder holder, String urlThumb) {
        // Glide shows the card background while loading, fades the image in and center-crops it
        // into the thumbnail. Passing the item's context to Glide.with ties the request to that
        // context's lifecycle.
        Glide.with(holder.itemView.getContext())
                .load(urlThumb)
                .placeholder(R.drawable.background_card)
                .animate(R.anim.cwac_cam2_fade_in)
                .centerCrop()
                .into(holder.mImageViewDocument);
    }

    //desmarca todos os itens
    public void deselectAllItems() {
        // Clears the views of each stored holder directly and also requests a rebind of its
        // position. The list is emptied only after the loop, so the indexes stay valid while it
        // runs.
        for (int i = 0; i < mHolderList.size(); i++) {
            mHolderList.get(i).holder.itemView.setSelected(false);
            mHolderList.get(i).holder.mFrameLayoutSelect.setVisibility(View.GONE);
            mHolderList.get(i).holder.mImageViewSelect.setVisibility(View.GONE);
            // The stored holder may show another card by now; the rebind clears the one that
            // shows this position.
            notifyItemChanged(mHolderList.get(i).positionSelected);
        }
        mHolderList.clear();
    }

    private View.OnLongClickListener longClickSelectItem(final ViewHolder holder, final int position) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // The holder's own selected state decides the toggle, so it must match
                // mHolderList, which onBindViewHolder keeps in step.
                if(holder.itemView.isSelected()){

                    v.setSelected(false);
                    holder.mFrameLayoutSelect.setVisibility(View.GONE);
                    holder.mImageViewSelect.setVisibility(View.GONE);
                    // Removes only the first entry for this position. Each selection adds one
                    // entry, so one removal undoes one selection.
                    for (int x = 0; x < mHolderList.size(); x++) {
                        if (mHolderList.get(x).positionSelected == position) {
                            mHolderList.remove(x);
                            break;
                        }
                    }

                }else {

                    v.setSelected(true);
                    holder.mFrameLayoutSelect.setVisibility(View.VISIBLE);
                    holder.mImageViewSelect.setVisibility(View.VISIBLE);
                    // Stores the holder as well, so deselectAllItems can clear its views directly.
                    mHolderList.add(new HoldersSelected(position, true, holder));

                }
                // The id array is rebuilt from scratch in selection order. For example, selecting
                // positions 4 then 1 gives the ids of docs 4 and 1 in that order. An empty
                // selection yields an empty array.
                mVersionIds = new String[mHolderList.size()];
                for (int i = 0; i < mVersionIds.length; i++) {
                    mVersionIds[i] = mDocumentsSmartFolder.getResponse().getDocs().get(mHolderList.get(i).positionSelected).getDocumentVersionId();
                }
                // The listener gets the new ids before onLongClickSelectDocument. mListener must
                // be set here, as it is called without a null check.
                mListener.onShareDocument(mVersionIds);

                mListener.onLongClickSelectDocument();
                // Returning true consumes the long press, so the item's click listener does not
                // also open the preview.
                return true;
            }
        };
    }

    private View.OnClickListener clickShared(final int position) {

        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Without a connection only a toast is shown and no task starts.
                if (ConnectionUtils.isConnected(v.getContext())) {
                    // The screen-tracking event is sent when a share starts from the card.
                    if(mActivity != null){
                        HolmesApplication.trackerScreen(mActivity, "Documento(s) compartilhado(s)");
                    }
                    // Declared final so both task callbacks can dismiss the dialog.
                    final MaterialDialog mProgressDialog = ShareDocumentsHelper.startProgressDialogShare(v.getContext());
                    // Only this card's version id is shared, regardless of the long-click
                    // selection.
                    String[] list = new String[1];
                    list[0] = mDocumentsSmartFolder.getResponse().getDocs().get(position).getDocumentVersionId();
                    new ShareTask(list, new ShareTask.OnReturnShare() {
                        @Override
                        public void onError() {
                            mProgressDialog.dismiss();
                            ShareDocumentsHelper.startDialogMessageError(v.getContext());
                        }

                        @Override
                        public void onCompletion(String link) {
                            // Uses the clicked view's context, and the link is shared before the
                            // progress dialog is dismissed.
                            new ShareDocumentsHelper().shareDocuments(v.getContext(), link);
                            mProgressDialog.dismiss();
                        }
                    }).execute();
                } else {
                    Toast.makeText(v.getContext(), R.string.activity_document_preview_error_load_info_document_internet, Toast.LENGTH_SHORT).show();
                }
            }
        };
    }

    private View.OnClickListener showPreviewDocument(final int position, final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen doc travels through the Doc singleton rather than the intent, so it
                // must be set before the activity starts.
                Doc.getInstance().setDoc(mDocumentsSmartFolder.getResponse().getDocs().get(position));
                Intent intent = new Intent(context, DocumentPreviewActivity.class);
                // Fixed extras: id "0" and the COMPANY_DOCUMENTS preview type, both passed as
                // strings.
                intent.putExtra("id", String.valueOf(0));
                intent.putExtra("preview", String.valueOf(DocumentPreview.COMPANY_DOCUMENTS));
                context.startActivity(intent);
            }
        };
    }

    private View.OnClickListener clickExpandClassificationAnimation(final ViewHolder holder, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getClassification(holder, position);
            }
        };
    }

    private void getClassification(final ViewHolder holder, final int position) {
        final Context context = holder.itemView.getContext();
        // A non-null adapter means this binding has already loaded the classification, so the tap
        // only toggles the panel.
        if (holder.mRecyclerView.getAdapter() != null) {
            cellAnimation(holder, position);
        } else {
            // The spinner stays visible until the task answers. Both cellAnimation and onError
            // hide it.
            holder.mProgressBar.setVisibility(View.VISIBLE);
            new DocumentPreviewClassificationTask(
                    mDocumentsSmartFolder.getResponse().getDocs().get(position).getDocument(),
                    new DocumentPreviewClassificationTask.OnReturnDocumentDetails() {
                        @Override
                        public void onError() {
                            holder.mProgressBar.setVisibility(View.GONE);
                            // Offers a retry through a dialog.
                            failureLoadClassification(holder, position);
                        }

                        @Override
                        public void onCompletion(DocumentPreview documentPreview) {
                            // A holder recycled meanwhile shows another document, which must not
                            // get this classification.
                            if (holder.getAdapterPosition() != position) {
                                holder.mProgressBar.setVisibility(View.GONE);
                                return;
                            }
                            LinearLayoutManager lln = new LinearLayoutManager(context);
                            lln.setOrientation(LinearLayoutManager.VERTICAL);
                            holder.mRecyclerView.setLayoutManager(lln);
                            holder.mRecyclerView.setAdapter(new CompanyDocumentsClassificationAdapter(
                                    context,
                                    documentPreview,
                                    mDocumentsSmartFolder.getResponse().getDocs().get(position).toDocument()));
                            // Starts from the collapsed panel set at bind time, so this call
                            // expands it.
                            cellAnimation(holder, position);

                        }

                    }).execute();
        }
    }

    /**
     * Toggles the panel by its current measured height. Zero expands it to rows × SIZE_EXPAND +
     * PADDING_BOTTOM dp, and any other height collapses it to zero. The label's colour and icon
     * follow the target, and a ValueAnimator moves the height in pixels.
     */
    private void cellAnimation(final ViewHolder holder, final int position) {
        Context context = holder.itemView.getContext();
        holder.mProgressBar.setVisibility(View.GONE);
        final LinearLayout.LayoutParams params =
                (LinearLayout.LayoutParams) holder.mRecyclerView.getLayoutParams();
        // Takes the measured size, so the animation starts from what is on screen rather than from
        // the stored layout params value.
        params.height = holder.mRecyclerView.getHeight();
        params.width = holder.mRecyclerView.getWidth();
        int targetSize = 0;

        if (params.height == HIDE) {
            if (mListener != null) {
                mListener.onClassifyExpand(position);
            }
            // getAdapter is non-null here because both callers reach this method only after the
            // adapter is set.
            targetSize = (holder.mRecyclerView.getAdapter().getItemCount() * SIZE_EXPAND) + PADDING_BOTTOM;
        } else if (mListener != null) {
            mListener.onClassifyColapse(position);
        }

        // targetSize stays 0 on collapse, so this test chooses between the expanded and collapsed
        // look.
        if (targetSize > 0) {
            holder.mTextViewSeeClassification.setTextColor(holder.itemView.getResources().getColor(R.color.primary));
            holder.mTextViewSeeClassification.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ver_classificacao_h), null, null, null);
        } else {
            holder.mTextViewSeeClassification.setTextColor(holder.itemView.getResources().getColor(R.color.simple_text));
            holder.mTextViewSeeClassification.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ver_classificacao), null, null, null);
        }

        // For example, with 2 rows the end value is dpiToPixels(context, 60). On collapse it is
        // dpiToPixels(context, 0).
        ValueAnimator valueAnimator = ValueAnimator.ofInt(params.height, MetricsConverter.dpiToPixels(context, targetSize));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes into the same params object the view holds, and requestLayout
                // applies it.
                params.height = (Integer) animation.getAnimatedValue();
                holder.mRecyclerView.requestLayout();
                // For the last card, the listener receives onClassifyExpand on every frame, in
                // both directions.
                if (getItemCount() == position + 1) {
                    if (mListener != null) {
                        mListener.onClassifyExpand(position);
                    }

                }

            }
        });
        valueAnimator.start();

    }

    private void failureLoadClassification(final ViewHolder holder, final int position) {
        // With no inflater nothing is shown, so no retry is offered.
        if(mLayoutInflater != null){
            View view = mLayoutInflater.inflate(R.layout.message_error_dialog, null);
            TextView title = (TextView) view.findViewById(R.id.message_error_dialog_textview_title);
            TextView description = (TextView) view.findViewById(R.id.message_error_dialog_textview_description);
            ImageView icon = (ImageView) view.findViewById(R.id.message_error_dialog_imageview_icon);
            title.setText(R.string.message_error_dialog_classification_title);
            description.setText(R.string.message_error_dialog_classification_description);
            icon.setImageResource(R.mipmap.erro_classificacao);
            // cancelable(false) blocks back and outside-touch dismissal. The positive button
            // retries the whole load through getClassification.
            new MaterialDialog.Builder(holder.itemView.getContext())
                    .customView(view, true)
                    .cancelable(false)
                    .positiveText(R.string.message_error_dialog_positive)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            getClassification(holder, position);
                        }
                    })
                    .negativeText(R.string.message_error_dialog_negative)
                    .negativeColorRes(R.color.primary)
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            holder.mProgressBar.setVisibility(View.GONE);
                        }
                    })
                    .show();
        }
    }

    @Override
    public int getItemCount() {
        // Read live from the folder, so items added through addListItem or through
        // getDocumentsSmartFolder show up in the count.
        return mDocumentsSmartFolder.getResponse().getDocs().size();
    }

    public void addListItem(Doc doc, int position) {
        // Appends to the same list that getItemCount reads, so the count has already grown when
        // notifyItemInserted runs.
        mDocumentsSmartFolder.getResponse().getDocs().add(doc);
        notifyItemInserted(position);
    }

    public DocumentsSmartFolder getDocumentsSmartFolder() {
        return mDocumentsSmartFolder;
    }

    /**
     * Returns the live list, not a copy, so callers can read or change the selection state.
     */
    public List<HoldersSelected> getHolderList() {
        return mHolderList;
    }

    /**
     * ButterKnife.bind fills these fields in the constructor, through this holder's binding class.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cell_documents_company_imageview_thumb_document)
        ImageView mImageViewDocument;

        @BindView(R.id.cell_documents_company_textview_name_document)
        TextView mTextViewNameDocument;

        @BindView(R.id.cell_documents_company_textview_date_document)
        TextView mTextViewDateDocument;

        @BindView(R.id.cell_documents_company_textview_share)
        TextView mTextViewshare;

        @BindView(R.id.cell_documents_company_textview_see_classification)
        TextView mTextViewSeeClassification;

        @BindView(R.id.cell_documents_company_recyclerview)
        RecyclerView mRecyclerView;

        @BindView(R.id.cell_documents_company_imageview_share)
        ImageView mImageViewShare;

        @BindView(R.id.cell_documents_company_progress_bar)
        CircleProgressBar mProgressBar;

        @BindView(R.id.cell_documents_company_framelayout_item_select)
        FrameLayout mFrameLayoutSelect;

        @BindView(R.id.cell_documents_company_imageview_item_select)
        ImageView mImageViewSelect;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * One selected card: its position at selection time, the flag that binding copies into the
     * view, and the holder that deselectAllItems clears.
     */
    private class HoldersSelected {
        public int positionSelected;
        /**
         * Every entry added in this class sets this to true.
         */
        public boolean isSelected;
        public ViewHolder holder;

        public HoldersSelected() {
        }

        public HoldersSelected(int position, boolean isSelected, ViewHolder holder) {
            this.positionSelected = position;
            this.isSelected = isSelected;
            this.holder = holder;
        }
    }
}
