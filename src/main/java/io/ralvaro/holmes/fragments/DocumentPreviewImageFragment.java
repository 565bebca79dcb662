/*
 * Shows a document's pages in a zoomable list, with an optional strip of page thumbnails in a
 * pager below it. The "preview" intent extra picks the source: a locally stored Document loaded by
 * id through DocumentDbHelper, or the shared Doc singleton. onCreateView installs a gesture
 * detector on the list and, only when connected, runs setupListView and then setupViewPager;
 * offline it shows the failure feedback views instead. Scrolling the list moves the pager and
 * recolours its ball and page icons. fadeInOrOutViewPager hides or shows the pager and slides the
 * activity's floating menu to match.
 */
package io.ralvaro.holmes.fragments;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

import io.ralvaro.holmes.DocumentPreviewActivity;
import io.ralvaro.holmes.HolmesApplication;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.adapters.ImageDocumentPreviewListAdapter;
import io.ralvaro.holmes.adapters.ImageDocumentPreviewPagerAdapter;
import io.ralvaro.holmes.database.DocumentDbHelper;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.utils.ConnectionUtils;
import io.ralvaro.holmes.utils.MetricsConverter;
import io.ralvaro.holmes.utils.MyGestureDetector;
import io.ralvaro.holmes.widgets.ViewPagerEnableScroll;
import io.ralvaro.holmes.widgets.ZoomListView;

public class DocumentPreviewImageFragment extends BaseFragment
        implements ImageDocumentPreviewListAdapter.IImageDocumentPreviewListAdapter {

    /**
     * Milliseconds used by both fade animations and by the floating-menu slide, so the three stay
     * in step.
     */
    public static final int DURATION_ANIMATION = 350;

    /**
     * Divisor for the pager's negative page margin: for a 1080 px wide pager, 1080 / 27 = 40,
     * giving a margin of -40, so neighbouring pages overlap by 40 px.
     */
    private static final int CALC_MARGIN = 27;

    /**
     * showPagination turns paging off when the pager has fewer pages than this: 3 pages turns it
     * off, while 4 or more leaves it unchanged.
     */
    private static final int MAX_QUANT_ITEMS_PAGINATION = 4;

    @BindView(R.id.frag_document_preview_image_viewpager) ViewPagerEnableScroll mViewPager;
    @BindView(R.id.frag_document_preview_image_recyclerview) ZoomListView mZoomListView;

    @BindView(R.id.frag_document_preview_image_linearlayout_failure_feedback)
        LinearLayout mLinearLayoutFailureFeedback;
    @BindView(R.id.frag_document_preview_image_imageview_failure_feedback) ImageView mImageViewFailureFeedback;
    @BindView(R.id.frag_document_preview_image_textview_failure_feedback) TextView mTextViewFailureFeedback;

    /**
     * Only one source is filled at a time: mDocument in MY_DOCUMENTS mode, mDoc in company mode
     * when hasPreview passes. The scroll listener tests which one is non-null to read the page
     * count.
     */
    private Document mDocument;
    private Doc mDoc;

    private DocumentDbHelper dbHelper;

    /**
     * Mode parsed from the "preview" extra and compared with DocumentPreview.MY_DOCUMENTS and
     * COMPANY_DOCUMENTS.
     */
    private int mPreview;

    /**
     * Stays null when onCreateView takes the offline branch, which is why showPageDocument checks
     * it.
     */
    private ImageDocumentPreviewPagerAdapter mPagerAdapter;
    private ImageDocumentPreviewListAdapter mListAdapter;
    /**
     * Receives every touch on the list; it forwards to a MyGestureDetector that was built with
     * this fragment.
     */
    private GestureDetector mGestureDetector;

    public ZoomListView getZoomListView() {
        return mZoomListView;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_document_preview_image, container, false);

        ButterKnife.bind(this, root);

        // Requires the host to be a DocumentPreviewActivity with a numeric id; otherwise the cast
        // or parseInt throws.
        final int idDocument = Integer.parseInt(((DocumentPreviewActivity) getActivity()).getIdDocument());
        // A missing or non-numeric "preview" extra makes parseInt throw a NumberFormatException.
        mPreview = Integer.parseInt(getActivity().getIntent().getStringExtra("preview"));

        // The same object serves as both the gesture listener and the double-tap listener, so both
        // kinds of event reach it.
        MyGestureDetector onGestureDetector = new MyGestureDetector(this);
        mGestureDetector = new GestureDetector(getActivity(), onGestureDetector);
        mGestureDetector.setOnDoubleTapListener(onGestureDetector);

        // Connectivity is checked once, at creation; when offline, neither the list nor the pager
        // gets an adapter.
        if (ConnectionUtils.isConnected(getActivity())) {
            mLinearLayoutFailureFeedback.setVisibility(View.GONE);

            // The list is set up first. In MY_DOCUMENTS mode it loads mDocument, and
            // setupViewPager then loads it again.
            setupListView(idDocument);
            setupViewPager(idDocument);
        } else {
            msgError(mLinearLayoutFailureFeedback,
                    mImageViewFailureFeedback,
                    R.drawable.alert,
                    mTextViewFailureFeedback,
                    R.string.frag_document_preview_image_msg_failure_load_image_description);
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        HolmesApplication.trackerScreen(getActivity(), "Preview de imagem do documento");
    }

    /**
     * --> Sets the margin of view pagination.
     */
    private void calcXViewPager(final ViewPager mViewPager) {
        // The width is 0 until layout has run, so the margin is set in the first global-layout
        // callback. The listener then removes itself so this runs only once.
        mViewPager.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mViewPager.setPageMargin(-(mViewPager.getWidth() / CALC_MARGIN));
                        mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * --> Configures the ListView.
     */
    private void setupListView(int idDocument) {

        // The result of documentAtId is dereferenced below without a null check, so the id must
        // exist locally.
        if (mPreview == DocumentPreview.MY_DOCUMENTS) {
            dbHelper = new DocumentDbHelper();
            mDocument = dbHelper.documentAtId(idDocument);
        }

        // A local document gets the list unless its type, upper-cased, is VIDEO. A company Doc
        // gets the list only if hasPreview accepts it. Every other case, including a local video,
        // shows the no-preview dialog and the placeholder.
        if (((mPreview == DocumentPreview.MY_DOCUMENTS) && (!mDocument.getHolmesDocument().getType().toUpperCase().equals(TypeDocument.TYPE_VIDEO)))) {
            mListAdapter = new ImageDocumentPreviewListAdapter(getActivity(), mDocument.getHolmesDocument(), idDocument, this);
            mZoomListView.setAdapter(mListAdapter);
        } else if (mPreview == DocumentPreview.COMPANY_DOCUMENTS && hasPreview(Doc.getInstance())) {
            mDoc = Doc.getInstance();
            mListAdapter = new ImageDocumentPreviewListAdapter(getActivity(), mPreview, mDoc, this);
            mZoomListView.setAdapter(mListAdapter);
        } else {
            messageWithoutPreview();
        }

        // Returning false leaves the touch to the list's own scroll and zoom handling; the
        // detector only observes it.
        mZoomListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });

        // The scroll listener is installed even when no adapter was set.
        mZoomListView.setOnScrollListener(new SpeedMeterOnScrollListener());

    }

    /**
     * Returns true for a null type. It returns false for VIDEO or PACKAGE, for IMAGE names
     * containing .psd or .svg, and for DOCUMENT names containing any of the listed extensions.
     * Everything else returns true. Matching uses contains on the upper-cased name, so "a.key.pdf"
     * of type DOCUMENT is also rejected, and a null name with a non-null type throws.
     */
    private boolean hasPreview(Doc doc) {

        if (doc.getType() == null) return true;

        if (doc.getType().toUpperCase().equals(TypeDocument.TYPE_VIDEO)
                || doc.getType().toUpperCase().equals(TypeDocument.TYPE_PACKAGE)) return false;

        if (doc.getType().toUpperCase().equals(TypeDocument.TYPE_IMAGE)) {
            if (doc.getName().toUpperCase().contains(TypeDocument.EXTENSION_IMAGE_PSD.toUpperCase()) ||
                    doc.getName().toUpperCase().contains(TypeDocument.EXTENSION_IMAGE_SVG.toUpperCase())) {
                return false;
            }
        }

        if (doc.getType().toUpperCase().equals(TypeDocument.TYPE_DOCUMENT.toUpperCase())) {
            if (doc.getName().toUpperCase().contains(TypeDocument.EXTENSION_DOCUMENT_BMML.toUpperCase()) ||
                    doc.getName().toUpperCase().contains(TypeDocument.EXTENSION_DOCUMENT_GAN.toUpperCase()) ||
                    doc.getName().toUpperCase().contains(TypeDocument.EXTENSION_DOCUMENT_GRAFFLE.toUpperCase()) ||
                    doc.getName().toUpperCase().contains(TypeDocument.EXTENSION_DOCUMENT_KEY.toUpperCase()) ||
                    doc.getName().toUpperCase().contains(TypeDocument.EXTENSION_DOCUMENT_MOBI.toUpperCase()) ||
                    doc.getName().toUpperCase().contains(TypeDocument.EXTENSION_DOCUMENT_MPP.toUpperCase()) ||
                    doc.getName().toUpperCase().contains(TypeDocument.EXTENSION_DOCUMENT_NUMBERS.toUpperCase()) ||
                    doc.getName().toUpperCase().contains(TypeDocument.EXTENSION_DOCUMENT_POD.toUpperCase())) {
                return false;
            }
        }

        return true;
    }

    /**
     * Type names are compared with the upper-cased type. Extensions are stored in lower case and
     * upper-cased at each comparison.
     */
    private class TypeDocument {
        private static final String TYPE_PACKAGE = "PACKAGE";
        private static final String TYPE_VIDEO = "VIDEO";
        private static final String TYPE_IMAGE = "IMAGE";
        private static final String TYPE_DOCUMENT = "DOCUMENT";

        private static final String EXTENSION_IMAGE_PSD = ".psd";
        private static final String EXTENSION_IMAGE_SVG = ".svg";

        private static final String EXTENSION_DOCUMENT_BMML = ".bmml";
        private static final String EXTENSION_DOCUMENT_GAN = ".gan";
        private static final String EXTENSION_DOCUMENT_GRAFFLE = ".graffle";
        private static final String EXTENSION_DOCUMENT_KEY = ".key";
        private static final String EXTENSION_DOCUMENT_MOBI = ".mobi";
        private static final String EXTENSION_DOCUMENT_MPP = ".mpp";
        private static final String EXTENSION_DOCUMENT_NUMBERS = ".numbers";
        private static final String EXTENSION_DOCUMENT_POD = ".pod";
    }

    /**
     * The dialog is built only while the fragment is attached to an activity, but the placeholder
     * feedback is shown in either case.
     */
    private void messageWithoutPreview() {

        if (getActivity() != null) {

            // The view is inflated with no parent because it becomes the dialog's custom view.
            View message = getActivity().getLayoutInflater().inflate(R.layout.message_error_dialog, null);

            TextView title = (TextView) message.findViewById(R.id.message_error_dialog_textview_title);
            TextView description = (TextView) message.findViewById(R.id.message_error_dialog_textview_description);
            ImageView icon = (ImageView) message.findViewById(R.id.message_error_dialog_imageview_icon);

            title.setText(R.string.message_error_dialog_without_preview_title);
            description.setText(R.string.message_error_dialog_without_preview_description);
            icon.setImageResource(R.mipmap.erro_tipo_doc);

            new MaterialDialog.Builder(getActivity())
                    .customView(message, true)
                    .cancelable(true)
                    .positiveText(R.string.message_error_dialog_ok_positive)
                    .positiveColorRes(R.color.message_error_dialog_text_red)
                    .show();
        }

        msgError(mLinearLayoutFailureFeedback,
                mImageViewFailureFeedback,
                R.mipmap.ic_holmes_placeholder,
                mTextViewFailureFeedback,
                0);
    }

    /**
     * --> Shows number pages of the document.
     */
    private class SpeedMeterOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling settles to idle, this resumes any paused Glide requests for the
            // activity.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                Glide.with(getActivity()).resumeRequestsRecursive();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Pager updates happen only for multi-page documents, since the pager is shown only
            // when there is more than one page.
            if (mDocument != null) {
                if (mDocument.getHolmesDocument().getPages() > 1) {
                    showPageDocument(view);
                }
            } else {
                if ((mDoc != null) && (mDoc.getPages() > 1)) {
                    showPageDocument(view);
                }
            }
        }
    }

    /**
     * --> Specifies the current page of the document while scrolls
     */
    private void showPageDocument(AbsListView view) {

        if (mPagerAdapter != null) {
            // The last visible list row is taken as the current page. With rows 1 and 2 visible,
            // page index 2 becomes current, both in the adapter and in the pager, which scrolls
            // there smoothly.
            mPagerAdapter.setPositionCurrent(view.getLastVisiblePosition());
            showPageCurrent(view);
            mViewPager.setCurrentItem(view.getLastVisiblePosition(), true);
        }
    }

    /**
     * --> Switches the color of the current page and balls when scrolling ListView.
     */
    private void showPageCurrent(AbsListView view) {

        // Icons are found by tag: the String "ball" + i for the ball and the Integer i for the
        // page image. A pair is recoloured only if both views are found, so pages whose views do
        // not currently exist are skipped.
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            if (view.getLastVisiblePosition() == i) {
                ImageView iv = (ImageView) mViewPager.findViewWithTag("ball" + i);
                ImageView iv2 = (ImageView) mViewPager.findViewWithTag(i);
                if ((iv != null) && (iv2 != null)) {
                    iv.setImageResource(R.drawable.pagination_ball_blue);
                    iv2.setImageResource(R.drawable.page_blue);
                }
            } else {
                ImageView iv = (ImageView) mViewPager.findViewWithTag("ball" + i);
                ImageView iv2 = (ImageView) mViewPager.findViewWithTag(i);
                if ((iv != null) && (iv2 != null)) {
                    iv.setImageResource(R.drawable.pagination_ball_grey);
                    iv2.setImageResource(R.drawable.page_gray);
                }
            }
        }
    }

    /**
     * --> Sets Adapter to ViewPager.
     */
    private void setupViewPager(int idDocument) {

        // This loads the same record that setupListView loaded; the assignment replaces that
        // object.
        if (mPreview == DocumentPreview.MY_DOCUMENTS) {
            dbHelper = new DocumentDbHelper();
            mDocument = dbHelper.documentAtId(idDocument);
            mPagerAdapter = new ImageDocumentPreviewPagerAdapter(getActivity(), this, mDocument.getHolmesDocument());

            if (mDocument.getHolmesDocument().getPages() > 1) {
                showPagination();
            }

        } else {
            // In company mode the pager is built even when hasPreview rejected the Doc. With more
            // than one page, it also calls the activity's upPositionButton.
            mPagerAdapter = new ImageDocumentPreviewPagerAdapter(getActivity(), this);
            if (Doc.getInstance().getPages() > 1) {
                showPagination();
                ((DocumentPreviewActivity) getActivity()).upPositionButton();
            }
        }
    }

    /**
     * --> Set adapter, activate and disable scroll
     */
    private void showPagination() {
        mViewPager.setVisibility(View.VISIBLE);
        // The adapter must be set before the count check below, which reads it back through
        // getAdapter().
        mViewPager.setAdapter(mPagerAdapter);
        calcXViewPager(mViewPager);

        if (mViewPager.getAdapter().getCount() < MAX_QUANT_ITEMS_PAGINATION) {
            mViewPager.setPagingEnabled(false);
        }
    }

    /**
     * --> Execute animation pagination dynamic.
     */
    public void fadeInOrOutViewPager() {

        if (mPreview == DocumentPreview.MY_DOCUMENTS) {
            if (mDocument.getHolmesDocument().getPages() > 1) {
                // Alpha 0 is taken to mean the pager is hidden, so it is made visible and faded
                // in. Otherwise it fades out and is set to GONE when the animation ends. The first
                // call after showPagination therefore fades the pager out.
                if (mViewPager.getAlpha() == 0) {
                    mViewPager.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.FadeInUp)
                            .duration(DURATION_ANIMATION)
                            .playOn(mViewPager);
                } else {
                    YoYo.with(Techniques.FadeOutDown)
                            .duration(DURATION_ANIMATION)
                            .withListener(animPaginationListener(View.GONE))
                            .playOn(mViewPager);
                }
                // Called right after the fade starts, so it branches on the pager's alpha at that
                // moment.
                moveFloatingActionButton();
            }
        } else if (Doc.getInstance().getPages() > 1) {
            if (mViewPager.getAlpha() == 0) {
                mViewPager.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeInUp)
                        .duration(DURATION_ANIMATION)
                        .playOn(mViewPager);
            } else {
                YoYo.with(Techniques.FadeOutDown)
                        .duration(DURATION_ANIMATION)
                        .withListener(animPaginationListener(View.GONE))
                        .playOn(mViewPager);
            }
            moveFloatingActionButton();
        }
    }

    /**
     * --> Animates the position of the FAB (Continuous animation)
     */
    private void moveFloatingActionButton() {

        final DocumentPreviewActivity activity = ((DocumentPreviewActivity) getActivity());
        ObjectAnimator moveY;

        // A visible pager is being hidden, so the menu slides 80 dp down and the activity's flag
        // is set to TRUE. Otherwise it slides from 80 dp back to 0 and the flag is set to FALSE.
        if( mViewPager.getAlpha() != 0 ) {
            moveY = ObjectAnimator.ofFloat(activity.getFloatingActionMenu(), ViewPagerEnableScroll.TRANSLATION_Y,
                    0f, MetricsConverter.dpiToPixels(getActivity(), 80));
            moveY.setDuration(DURATION_ANIMATION);
            moveY.start();
            activity.setIsDefaultPositionFloatingButton(Boolean.TRUE);
        } else {
            moveY = ObjectAnimator.ofFloat(activity.getFloatingActionMenu(), ViewPagerEnableScroll.TRANSLATION_Y,
                    MetricsConverter.dpiToPixels(getActivity(), 80), 0f);
            moveY.setDuration(DURATION_ANIMATION);
            moveY.start();
            activity.setIsDefaultPositionFloatingButton(Boolean.FALSE);
        }
    }

    /**
     * --> Applies the given visibility to the pagination when the animation ends.
     */
    private Animator.AnimatorListener animPaginationListener(final int viewGone) {
        return new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Visibility changes only when the animation completes; a cancelled animation
                // leaves it unchanged.
                mViewPager.setVisibility(viewGone);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        };
    }

    @Override
    public void onCancellationReload() {
        // The adapter's cancel callback leaves this screen by sending a back press to the host
        // activity.
        getActivity().onBackPressed();
    }
}
