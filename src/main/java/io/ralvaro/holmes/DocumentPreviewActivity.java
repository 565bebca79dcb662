/*
 * Shows one document in a single fragment container and switches between image preview,
 * classification, history and PDF views as the toolbar spinner changes, with a floating action
 * menu for share, comment, workflow and edit. onCreate reads the document id and preview type from
 * the intent into static fields, then sets up the toolbar, the spinner listener and the menu in
 * that order. The preview type decides where the document comes from: the local database for
 * MY_DOCUMENTS, otherwise the Doc singleton. The history, classification and PDF switches disable
 * the spinner. A workflow fragment laid over the container is closed by a two-pass animated back
 * press. A flag records whether the menu is raised: upPositionButton clears it and
 * setupPositionFloatingButton restores it.
 */
package io.ralvaro.holmes;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import io.ralvaro.holmes.database.DocumentDbHelper;
import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.fragments.ActionWorkflowFragment;
import io.ralvaro.holmes.fragments.DocumentPreviewClassificationFragment;
import io.ralvaro.holmes.fragments.DocumentPreviewHistoricFragment;
import io.ralvaro.holmes.fragments.DocumentPreviewImageFragment;
import io.ralvaro.holmes.fragments.DocumentPreviewPdfFragment;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.models.data.SmartFolder;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;
import io.ralvaro.holmes.rest.DocumentService;
import io.ralvaro.holmes.tasks.ShareTask;
import io.ralvaro.holmes.utils.ConnectionUtils;
import io.ralvaro.holmes.utils.MetricsConverter;
import io.ralvaro.holmes.utils.ShareDocumentsHelper;
import io.ralvaro.holmes.widgets.ViewPagerEnableScroll;

public class DocumentPreviewActivity extends AppCompatActivity {

    /**
     * Loaded from the database by setupToolbar only for MY_DOCUMENTS previews.
     */
    private Document mDocument;

    /**
     * Static, so the values are shared by every instance and overwritten each time onCreate runs;
     * the getters below return them.
     */
    private static String idDocument;
    private static int typeDocumentPreview;

    /**
     * Each field holds the fragment its show method created most recently, and a fresh instance
     * replaces it on every switch.
     */
    private DocumentPreviewImageFragment mFragDocumentPreviewImageFragment;
    private DocumentPreviewClassificationFragment mFragPreviewClassification;
    private ActionWorkflowFragment mFragActionWorkflow;
    private DocumentPreviewHistoricFragment mFragPreviewHistory;

    @BindView(R.id.holmes_toolbar)
    Toolbar mToolbar;

    @BindView(R.id.activity_document_preview_spinner)
    Spinner mSpinner;

    @BindView(R.id.frag_floating_button)
    FloatingActionMenu mFloatingActionMenu;

    @BindView(R.id.activity_document_preview_button_share)
    FloatingActionButton mFloatingActionButtonShare;

    @BindView(R.id.activity_document_preview_button_comment)
    FloatingActionButton mFloatingActionButtonComment;

    @BindView(R.id.activity_document_preview_button_workflow)
    FloatingActionButton mFloatingActionButtonWorkflow;

    @BindView(R.id.activity_document_preview_button_edit)
    FloatingActionButton mFloatingActionButtonEdit;

    @BindView(R.id.activity_document_preview_frame_layout_toolbar_action_workflow)
    FrameLayout mFrameLayoutToolbarHide;

    /**
     * Created anew by each sendComment call and dismissed only by that request's callbacks.
     */
    private MaterialDialog mProgressDialog;

    /**
     * Runs the delayed hiding of the edit button. Each spinner selection drops the one still
     * pending, so it cannot hide the button that a later selection shows.
     */
    private final Handler mHandler = new Handler();

    /**
     * onItemSelected compares the adapter position with these values, so they must follow the
     * order of the items in R.array.document_preview_items.
     */
    public class OptionSpinner {
        public static final int PREVIEW = 0;
        public static final int CLASSIFICATION = 1;
        public static final int HISTORIC = 2;
        public static final int PREVIEW_PDF = 3;
    }

    public Spinner getSpinner() {
        return mSpinner;
    }

    public String getIdDocument() {
        return idDocument;
    }

    public int getPreview() {
        return typeDocumentPreview;
    }

    public FloatingActionMenu getFloatingActionMenu() {
        return mFloatingActionMenu;
    }
    /**
     * Takes the workflow button out of the menu itself, whereas setupFloatingActionMenu only hides
     * it.
     */
    public void removeActionButtonWorkflow() {
        mFloatingActionMenu.removeMenuButton(mFloatingActionButtonWorkflow);
    }

    /**
     * False both when no workflow fragment has been created yet and when the one created is not
     * currently visible.
     */
    public boolean isVisibleFragActionWorkflow() {
        if (mFragActionWorkflow != null && mFragActionWorkflow.isVisible())
            return true;
        return false;
    }

    /**
     * True while the menu sits at its resting position. The ! in setupPositionFloatingButton
     * unboxes this Boolean, so it must never be set to null.
     */
    private Boolean isDefaultPositionFloatingButton = true;

    public void setIsDefaultPositionFloatingButton(Boolean isDefaultPositionFloatingButton) {
        this.isDefaultPositionFloatingButton = isDefaultPositionFloatingButton;
    }

    public Boolean getDefaultPositionFloatingButton() {
        return isDefaultPositionFloatingButton;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documet_preview);

        ButterKnife.bind(this);

        // Both extras arrive as strings. parseInt throws NumberFormatException if "preview" is
        // missing or not a decimal number, and the id is parsed the same way later by setupToolbar
        // and sendComment.
        idDocument = getIntent().getStringExtra("id");
        typeDocumentPreview = Integer.parseInt(getIntent().getStringExtra("preview"));

        // setupToolbar must run before setupSpinner because it loads mDocument, which the
        // spinner's PDF case reads. Android calls the spinner listener for the initial position 0
        // once the spinner is laid out, so the image preview is shown first.
        setupToolbar();
        setupSpinner();
        setupFloatingActionMenu();
    }

    private void setupFloatingActionMenu() {

        SmartFolder folderSelected = SmartFoldersManager.getInstance().getFolderSelected();

        // A null selected folder hides the workflow button just as a non-workflow folder does.
        if(folderSelected == null
                || !folderSelected.isWorkflow()) {
            mFloatingActionButtonWorkflow.setVisibility(View.GONE);
        }

        // Edit action disabled
        mFloatingActionButtonEdit.setVisibility(View.GONE);
    }

    /**
     * Reads mFragPreviewClassification, which is set only after the classification item has been
     * selected; that selection is also the only place the edit button is made visible.
     */
    @OnClick(R.id.activity_document_preview_button_edit)
    void editClassification() {
        mFloatingActionMenu.close(true);
        mFragPreviewClassification.showEdit();
    }

    @OnClick(R.id.activity_document_preview_button_share)
    void share() {
        mFloatingActionMenu.close(true);
        sharedDocument();
    }

    /**
     * The typed text goes to sendComment, which returns at once on an empty string.
     */
    @OnClick(R.id.activity_document_preview_button_comment)
    void addComment() {
        mFloatingActionMenu.close(true);
        new MaterialDialog.Builder(this)
                .title(getString(R.string.activity_document_preview_add_comment))
                .inputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT)
                .input(getString(R.string.classification_manager_comment), "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        String comment = input.toString();
                        DocumentPreviewActivity.this.sendComment(comment);
                    }
                }).show();
    }

    private void sendComment(String comment) {
        // Empty input returns before any dialog is shown or request is sent.
        if(comment.length() <= 0) return;

        DocumentDbHelper dbHelper = new DocumentDbHelper();
        // The lookup runs for every preview type, but its result is read only for MY_DOCUMENTS;
        // otherwise the Doc singleton supplies the document.
        Document document = dbHelper.documentAtId(Integer.parseInt(idDocument));

        // The dialog is neither cancelable nor auto-dismissed, so it stays on screen and blocks
        // input until onSuccess or onError dismisses it.
        mProgressDialog = new MaterialDialog.Builder(this)
                .autoDismiss(false)
                .cancelable(false)
                .title(R.string.activity_document_preview_waiting)
                .content(R.string.activity_document_preview_comment_creating)
                .progress(true, 0)
                .show();

        DocumentService documentService = new DocumentService();
        documentService.createComment(typeDocumentPreview == DocumentPreview.MY_DOCUMENTS ? document.getHolmesDocument().getDocument() : Doc.getInstance().getDocument(), comment, new IServiceResponse<Void>() {
            @Override
            public void onSuccess(Void response) {
                mProgressDialog.dismiss();
                Toast.makeText(DocumentPreviewActivity.this, R.string.activity_document_preview_comment_success, Toast.LENGTH_SHORT).show();

                // If history is already shown it is reloaded; otherwise selecting it fires the
                // listener, which builds a fresh history fragment.
                if (mSpinner.getSelectedItemPosition() == OptionSpinner.HISTORIC) {
                    mFragPreviewHistory.documentHistoryRequest(true);
                } else {
                    mSpinner.setSelection(OptionSpinner.HISTORIC);
                }
            }

            @Override
            public void onError(String errorMessage) {
                mProgressDialog.dismiss();
                Toast.makeText(DocumentPreviewActivity.this, R.string.activity_document_preview_comment_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does what the listener from onClickFloatingButton does and also closes the menu. With no
     * connection only a toast appears and the spinner stays enabled.
     */
    @OnClick(R.id.activity_document_preview_button_workflow)
    void showWorkflow() {
        mFloatingActionMenu.close(true);

        if (ConnectionUtils.isConnected(getBaseContext())) {
            // The spinner stays disabled while the workflow fragment covers the container;
            // onBackPressed re-enables it.
            mSpinner.setEnabled(false);
            showActionWorkflow();
        } else {
            Toast.makeText(DocumentPreviewActivity.this, R.string.activity_document_preview_error_load_info_document_internet, Toast.LENGTH_LONG).show();
        }
    }

    public void setupToolbar() {
        // For any other preview type mDocument stays null, so every use of it is guarded by
        // typeDocumentPreview == DocumentPreview.MY_DOCUMENTS.
        if (typeDocumentPreview == DocumentPreview.MY_DOCUMENTS)
            mDocument = new DocumentDbHelper().documentAtId(Integer.parseInt(idDocument));

        // The title is the database document's name for MY_DOCUMENTS, otherwise the Doc
        // singleton's name.
        mToolbar.setTitle(typeDocumentPreview == DocumentPreview.MY_DOCUMENTS ?
                mDocument.getName() : Doc.getInstance().getName());
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The up arrow goes through onBackPressed, so it gets the same workflow handling as the
        // system back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Setting a click listener makes the overlay clickable. While enabledLayout(false) shows
        // it, taps on it are consumed here and do not reach the views beneath.
        mFrameLayoutToolbarHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Not implemented here
            }
        });
    }

    private void setupSpinner() {
        ArrayAdapter<CharSequence> arrayAdapter = ArrayAdapter.createFromResource(this, R.array.document_preview_items, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_layout);

        mSpinner.setAdapter(arrayAdapter);
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                // The menu is closed without animation before the content changes.
                mFloatingActionMenu.close(false);

                mHandler.removeCallbacksAndMessages(null);
                switch (position) {
                    case OptionSpinner.PREVIEW:
                        // The edit button is hidden 500 ms later, while the classification case
                        // shows it at once. For example, switching from classification to history
                        // leaves the edit button visible for half a second.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                    mFloatingActionButtonEdit.setVisibility(View.GONE);
                                }
                        },500);

                        showImageDocument();
                        break;
                    case OptionSpinner.CLASSIFICATION:
                        mFloatingActionButtonEdit.setVisibility(View.VISIBLE);

                        showClassification();
                        break;
                    case OptionSpinner.HISTORIC:
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mFloatingActionButtonEdit.setVisibility(View.GONE);
                            }
                        },500);

                        showHistory();
                        break;
                    case OptionSpinner.PREVIEW_PDF:
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mFloatingActionButtonEdit.setVisibility(View.GONE);
                            }
                        },500);

                        // && binds tighter than ||, so this reads as (MY_DOCUMENTS and type PDF)
                        // or (COMPANY_DOCUMENTS and name contains ".pdf"). A company document
                        // named "report.pdf" passes, and any other preview type never does. On
                        // failure only a toast shows and the current fragment stays.
                        if((typeDocumentPreview == DocumentPreview.MY_DOCUMENTS &&
                                mDocument.getType() == DocumentType.PDF ||
                                typeDocumentPreview == DocumentPreview.COMPANY_DOCUMENTS &&
                                Doc.getInstance().getName().contains(".pdf"))) {
                            showPreviewPdf();
                        } else {
                            Toast.makeText(DocumentPreviewActivity.this, R.string.frag_document_preview_pdf_message_there_is_not_pdf, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

                // After every switch, a menu raised by upPositionButton is animated back to its
                // resting position.
                DocumentPreviewActivity.this.setupPositionFloatingButton();
                mFloatingActionButtonEdit.invalidate();
                mFloatingActionMenu.invalidate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Runs once, on API 21 and newer. After the toolbar's first layout it sets the spinner
        // dropdown's vertical offset to the toolbar's height in pixels, then removes itself so
        // later layouts do not repeat it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mSpinner.setDropDownVerticalOffset(mToolbar.getHeight());
                                mToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
        }
    }

    private void sharedDocument() {
        if (ConnectionUtils.isConnected(this)) {
            HolmesApplication.trackerScreen(this, "Documento(s) compartilhado(s)");

            // The spinner is disabled while sharing runs, and both callbacks re-enable it.
            mSpinner.setEnabled(false);

            final MaterialDialog progressDialog = ShareDocumentsHelper.startProgressDialogShare(this);
            // One-element array holding the version id: from the database document for
            // MY_DOCUMENTS, otherwise from the Doc singleton.
            String[] ids = new String[1];

            if(typeDocumentPreview == DocumentPreview.MY_DOCUMENTS)
                ids[0] = mDocument.getHolmesDocument().getDocumentVersionId().toString();
            else
                ids[0] = Doc.getInstance().getDocumentVersionId();

            new ShareTask(ids, new ShareTask.OnReturnShare() {
                @Override
                public void onCompletion(String base64String) {
                    // The task's base64 result is passed to ShareDocumentsHelper before the
                    // progress dialog is dismissed.
                    new ShareDocumentsHelper().shareDocuments(DocumentPreviewActivity.this, base64String);
                    progressDialog.dismiss();
                    mSpinner.setEnabled(true);
                }

                @Override
                public void onError() {
                    progressDialog.dismiss();
                    ShareDocumentsHelper.startDialogMessageError(DocumentPreviewActivity.this);
                    mSpinner.setEnabled(true);
                }
            }).execute();
        } else {
            Toast.makeText(DocumentPreviewActivity.this, R.string.activity_document_preview_error_load_info_document_internet, Toast.LENGTH_SHORT).show();
        }
    }

    private void showImageDocument() {
        // Resumes the Glide image requests that the history and classification views paused.
        // Unlike the other views, this switch leaves the spinner enabled.
        Glide.with(this).resumeRequestsRecursive();

        FragmentManager mFragManager = getSupportFragmentManager();
        mFragDocumentPreviewImageFragment = new DocumentPreviewImageFragment();
        FragmentTransaction mFragTransaction = mFragManager.beginTransaction();
        mFragTransaction.replace(R.id.holmes_fragment_container, mFragDocumentPreviewImageFragment);
        mFragTransaction.commit();
    }

    private void showHistory() {
        // Pauses Glide requests for this activity and its child fragments while the history is
        // shown. The new fragment is kept in mFragPreviewHistory so sendComment can reload it.
        Glide.with(this).pauseRequestsRecursive();

        mSpinner.setEnabled(false);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().
                beginTransaction();
        mFragPreviewHistory = new DocumentPreviewHistoricFragment();
        fragmentTransaction.replace(R.id.holmes_fragment_container, mFragPreviewHistory).commit();
    }

    private void showClassification() {
        // The classification fragment is kept in mFragPreviewClassification for editClassification
        // to call.
        Glide.with(this).pauseRequestsRecursive();

        mSpinner.setEnabled(false);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().
                beginTransaction();

        mFragPreviewClassification = new DocumentPreviewClassificationFragment();
        fragmentTransaction.replace(R.id.holmes_fragment_container, mFragPreviewClassification).
                commit();
    }

    private void showPreviewPdf() {
        // Unlike the other switches, this one neither pauses or resumes Glide nor keeps a
        // reference to the fragment.
        mSpinner.setEnabled(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.holmes_fragment_container,
                new DocumentPreviewPdfFragment()).commit();
    }


    public void showActionWorkflow() {
        // Sets the "workflow" flag so onBackPressed runs the animated close. The fragment is added
        // on top of the current one rather than replacing it, and is pushed on the back stack, so
        // popping it reveals the fragment beneath.
        getIntent().putExtra("workflow", true);

        mFragActionWorkflow = new ActionWorkflowFragment();
        getSupportFragmentManager().beginTransaction().
                setCustomAnimations(R.anim.cwac_cam2_fade_in, R.anim.cwac_cam2_fade_out).
                add(R.id.holmes_fragment_container, mFragActionWorkflow).
                addToBackStack(ActionWorkflowFragment.ACTION_WORKFLOW_FRAGMENT_KEY).
                commit();
    }

    @Override
    public void onBackPressed() {

        // Trace: on the first back press with the workflow fragment visible, its animation ended
        // and the flag true, the fragment's layout is moved out, the menu fades in and the spinner
        // is re-enabled. DURATION_ANIMATION_LIST ms later the flag is cleared and this method runs
        // again; that second pass calls super, which pops the workflow fragment. With no visible
        // workflow fragment, or its animation not yet ended, super runs at once.
        if (mFragActionWorkflow != null
                && mFragActionWorkflow.isVisible()
                && mFragActionWorkflow.isEndAnimation()) {
            if (getIntent().getBooleanExtra("workflow", false)) {
                mFragActionWorkflow.moveLinearLayoutBeforeOfBackStack();

                YoYo.with(Techniques.FadeInUp).playOn(mFloatingActionMenu);

                mSpinner.setEnabled(true);
                // A local Handler separate from mHandler, so spinner selections that clear
                // mHandler's callbacks cannot cancel this delayed second pass.
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getIntent().putExtra("workflow", false);
                        onBackPressed();
                    }
                }, ActionWorkflowFragment.DURATION_ANIMATION_LIST);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

        // Runs on every pass, hiding the overlay and clearing its background even when super
        // finishes the activity.
        enabledLayout(true);
        setBackgroundInLayout(R.color.transparent);
    }

    public void enabledLayout(boolean isEnabled) {
        // true hides the overlay and false shows it over the toolbar area.
        mFrameLayoutToolbarHide.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
    }

    /**
     * Takes a drawable or color resource id, not a color value.
     */
    public void setBackgroundInLayout(int colorId) {
        mFrameLayoutToolbarHide.setBackgroundResource(colorId);
    }

    /**
     * Returns a listener that opens the workflow when a connection is available; unlike
     * showWorkflow, it does not close the menu.
     */
    public View.OnClickListener onClickFloatingButton() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ConnectionUtils.isConnected(getBaseContext())) {
                    mSpinner.setEnabled(false);
                    showActionWorkflow();
                } else {
                    Toast.makeText(DocumentPreviewActivity.this, R.string.activity_document_preview_error_load_info_document_internet, Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Method to set default position of floatingButton.
     */
    public void setupPositionFloatingButton() {
        // Does nothing if the menu is already at rest. Example: upPositionButton leaves a 90 dp
        // bottom margin at translation 0, and this animates translationY from 0 to +80 dp over
        // DURATION_ANIMATION. The menu ends 80 dp lower, 10 dp above the bottom, with the margins
        // unchanged.
        if (!isDefaultPositionFloatingButton) {
            ObjectAnimator animPosition = ObjectAnimator.ofFloat(mFloatingActionMenu, ViewPagerEnableScroll.TRANSLATION_Y, 0, MetricsConverter.dpiToPixels(this, 80));
            animPosition.setDuration(DocumentPreviewImageFragment.DURATION_ANIMATION);
            animPosition.start();

            isDefaultPositionFloatingButton = true;
        }
    }

    /**
     * Method to set a height of floatingButton.
     */
    public void upPositionButton() {
        // The new params replace the menu's existing ones: bottom-right aligned, with 16 dp right
        // and 90 dp bottom margins converted to pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        layoutParams.setMargins(0, 0, MetricsConverter.dpiToPixels(this, 16), MetricsConverter.dpiToPixels(this, 90));
        mFloatingActionMenu.setLayoutParams(layoutParams);

        // Cleared before the animation starts, so a spinner switch made during it still animates
        // the menu back down.
        isDefaultPositionFloatingButton = false;

        // Starts 80 dp below the new position and slides to 0, so the menu appears to rise into
        // its raised place.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mFloatingActionMenu, ViewPagerEnableScroll.TRANSLATION_Y, MetricsConverter.dpiToPixels(this, 80), 0);
        objectAnimator.setDuration(DocumentPreviewImageFragment.DURATION_ANIMATION);
        objectAnimator.start();
    }
}
