/*
 * Shows the documents of the smart folder selected in SmartFoldersManager as a paged list.
 * setupRecyclerView fetches the first page of up to 15 rows through DocumentSmartFolderTask and
 * builds a fresh adapter when it completes. It also installs a scroll listener that calls
 * increaseList to append the next page once the last row is fully visible. Long clicks reported by
 * the adapter open a contextual action mode, whose share action passes the version ids last handed
 * over by onShareDocument to ShareTask. The static isRefreshList flag lets other code ask for a
 * full reload on the next onResume.
 */
package io.ralvaro.holmes.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

import io.ralvaro.holmes.HolmesApplication;
import io.ralvaro.holmes.MainActivity;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.SearchDocumentsActivity;
import io.ralvaro.holmes.adapters.CompanyDocumentsAdapter;
import io.ralvaro.holmes.models.data.DocumentsSmartFolder;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;
import io.ralvaro.holmes.tasks.DocumentSmartFolderTask;
import io.ralvaro.holmes.tasks.ShareTask;
import io.ralvaro.holmes.utils.ConnectionUtils;
import io.ralvaro.holmes.utils.MessageErrorHelper;
import io.ralvaro.holmes.utils.MetricsConverter;
import io.ralvaro.holmes.utils.ShareDocumentsHelper;
import io.ralvaro.holmes.utils.SnappingLinearLayoutManager;

public class CompanyDocumentsFragment extends BaseFragment implements CompanyDocumentsAdapter.ICompanyDocumentsAdapter {

    /**
     * Offset of the first page; increaseList uses the count of documents already loaded as its
     * offset instead.
     */
    private static final long START_LIST = 0;
    /**
     * Page size for both the first load and each appended page.
     */
    private static final long ROWS = 15;

    @BindView(R.id.frag_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.frag_smart_folders_progress_bar)
    com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar mCircleProgressBar;
    @BindView(R.id.frag_documents_company_progress_bar)
    com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar mCircleProgressBarIncrease;
    @BindView(R.id.frag_document_preview_image_linearlayout_failure_feedback)
    LinearLayout mLinearLayoutFailure;
    @BindView(R.id.frag_document_preview_image_imageview_failure_feedback)
    ImageView mImageViewFailure;
    @BindView(R.id.frag_document_preview_image_textview_failure_feedback)
    TextView mTextViewFailure;

    /**
     * Static, so every instance shares it; onResume clears it and reloads from offset 0 when it is
     * set.
     */
    public static Boolean isRefreshList = false;
    /**
     * When true, onCreateOptionsMenu adds no search menu, so mMenu stays null and
     * setupRecyclerView never shows the group.
     */
    public Boolean isWorkflow = false;
    // True while a next-page request is in flight, so scrolling at the end starts no second one.
    private Boolean isIncreasingList = false;
    /**
     * Non-null only while the contextual bar is open; onDestroyActionMode resets it so the next
     * long click starts a new mode.
     */
    private ActionMode mActionMode;
    private ActionMode.Callback mActionModeCallback;
    private SmartFoldersManager mSmartFoldersManager;
    private DocumentsSmartFolder mDocumentsSmartFolder;
    private LinearLayoutManager mLayoutManager;
    private CompanyDocumentsAdapter mAdapter;
    /**
     * Version ids last reported by the adapter through onShareDocument; shareDocument hands them
     * to ShareTask.
     */
    private String[] mVersionIds;
    private MaterialDialog mProgressDialog, mMaterialDialog;
    /**
     * Kept so the search group, hidden when the menu is created, can be shown once the first page
     * reports at least one document.
     */
    private Menu mMenu;
    private Toolbar mToolbar;


    public CompanyDocumentsFragment() {
        // The manager comes from getInstance, so the selected folder read later is whatever was
        // set on that shared instance.
        mSmartFoldersManager = SmartFoldersManager.getInstance();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_company_documents, container, false);
        ButterKnife.bind(this, rootView);
        // The cast requires the host to be MainActivity; its toolbar is reused for the folder
        // title and for the action mode.
        mToolbar = ((MainActivity) getActivity()).getMyToolbar();

        if (mSmartFoldersManager != null && mSmartFoldersManager.getFolderSelected() != null) {
            mToolbar.setTitle(mSmartFoldersManager.getFolderSelected().getTitleString(getActivity()));
        }

        setHasOptionsMenu(true);
        setupRecyclerView();
        // Built once per view and reused by each action mode that onLongClickSelectDocument
        // starts.
        mActionModeCallback = getActionModeCallback();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        HolmesApplication.trackerScreen(getActivity(), "Documentos da empresa");

        // The flag is cleared before reloading, so one request causes one reload.
        if (isRefreshList) {
            isRefreshList = false;
            setupRecyclerView();
        }
    }

    /**
     * Method's
     */

    private void setupRecyclerView() {
        // Hides the list and shows the spinner until the first page arrives; onCompletion reverses
        // both.
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerView.setHasFixedSize(true);
        mCircleProgressBar.setVisibility(View.VISIBLE);

        if (ConnectionUtils.isConnected(getActivity())) {
            // First page: offset 0, 15 rows, of the currently selected folder.
            new DocumentSmartFolderTask(mSmartFoldersManager.getFolderSelected(), START_LIST, ROWS,
                new DocumentSmartFolderTask.OnReturnDocumentsSmartFolders() {
                    @Override
                    public void onCompletion(DocumentsSmartFolder documentsSmartFolder) {
                        // An empty folder still gets an adapter and a visible list below; the
                        // result differs only in the dialog and in the search group staying
                        // hidden.
                        if (documentsSmartFolder.getResponse().getNumFound() == 0) {
                            emptySmartFolder();
                        } else if (mMenu != null) {
                            mMenu.setGroupVisible(0, true);
                        }

                        mDocumentsSmartFolder = documentsSmartFolder;
                        mCircleProgressBar.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);

                        // A new adapter and layout manager on every load discard any pages
                        // appended before, which is how a reload restarts from the first page.
                        mAdapter = new CompanyDocumentsAdapter(getActivity(), mDocumentsSmartFolder, CompanyDocumentsFragment.this);
                        mLayoutManager = new SnappingLinearLayoutManager(getActivity());
                        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                        mRecyclerView.setLayoutManager(mLayoutManager);
                        mRecyclerView.setAdapter(mAdapter);
                    }

                    @Override
                    public void onError() {
                        // The activity may be gone when the task returns, in which case no dialog
                        // is shown.
                        if (getActivity() != null) {
                            new MessageErrorHelper()
                                    .failureRequest(getActivity(), getActivity().getLayoutInflater())
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Retry runs the whole load again, including rebinding
                                            // the scroll listener.
                                            setupRecyclerView();
                                            mCircleProgressBar.setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Giving up leaves the screen the same way the back
                                            // button does.
                                            getActivity().onBackPressed();
                                        }
                                    }).show();
                        }
                    }
                }).execute();
        } else {
            // Offline, no task starts; the spinner, the list and the failure views are passed to
            // msgError with the placeholder image and the no-internet message.
            msgError(mCircleProgressBar, mRecyclerView,
                    mLinearLayoutFailure, mImageViewFailure, R.drawable.placeholder_document,
                    mTextViewFailure, R.string.activity_document_preview_error_load_info_document_internet);
        }

        // A reload replaces the listener of the previous load, so paging runs once per scroll.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (getActivity() != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // An idle list resumes image loading that fast scrolling paused.
                    Glide.with(getActivity()).resumeRequestsRecursive();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (getActivity() != null) {
                    // Downward moves under 15 pixels, and any upward move since dy is then
                    // negative, resume Glide; faster downward scrolls pause it, so rows that fly
                    // past do not start image loads.
                    if (dy < 15) {
                        Glide.with(getActivity()).resumeRequestsRecursive();
                    } else {
                        Glide.with(getActivity()).pauseRequestsRecursive();
                    }
                }

                // Paging trigger: once the last row is fully visible, ask for the next page. With
                // 15 items, position 14 plus 1 equals 15. This runs on every scroll callback while
                // that row stays visible, so the flag keeps a second request from starting while
                // one is in flight.
                if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() + 1
                        == mAdapter.getItemCount() && !isIncreasingList) {
                    increaseList();
                }
            }
        });
    }

    /**
     * Shows a cancelable dialog saying the folder is empty; it is kept in mMaterialDialog so
     * onDestroy can dismiss it.
     */
    private void emptySmartFolder() {
        if (getActivity() != null) {
            // Inflated with a null parent because it becomes the dialog's custom view.
            View viewLayout = getActivity().getLayoutInflater()
                    .inflate(R.layout.message_error_dialog, null);

            TextView mTextViewTitle = (TextView) viewLayout.findViewById(R.id.message_error_dialog_textview_title);
            TextView mTextViewDescription = (TextView) viewLayout.findViewById(R.id.message_error_dialog_textview_description);
            ImageView mImageViewIcon = (ImageView) viewLayout.findViewById(R.id.message_error_dialog_imageview_icon);

            mTextViewTitle.setText(R.string.message_error_dialog_empty_smart_folder_title);
            mTextViewDescription.setText(R.string.message_error_dialog_empty_smart_folder_description);
            mImageViewIcon.setImageResource(R.mipmap.pasta_inteligente_press);

            // Build the dialog
            mMaterialDialog = new MaterialDialog.Builder(getActivity())
                    .customView(viewLayout, true)
                    .cancelable(true)
                    .positiveText(R.string.message_error_dialog_ok_positive)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            materialDialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Asks for the next page only while fewer documents are loaded than the server reports in
     * total. For example, with 40 found it fetches from offset 15, then 30, and at 40 of 40 it
     * does nothing. The returned documents are appended one by one at the end of the adapter.
     */
    private void increaseList() {

        int quantitySmartFolders =
                mAdapter.getDocumentsSmartFolder().getResponse().getDocs().size();
        long quantityNumFound =
                mAdapter.getDocumentsSmartFolder().getResponse().getNumFound();

        // Once everything is loaded the flag stays false, so the scroll check keeps calling here
        // but no request is made.
        if (quantitySmartFolders < quantityNumFound) {
            isIncreasingList = true;
            if (getActivity() != null) {
                mCircleProgressBarIncrease.setVisibility(View.VISIBLE);
                // Sets the paging spinner's vertical translation to -80 dp to bring it into view;
                // both outcomes set it to +80 dp to move it away again.
                mCircleProgressBarIncrease.animate().translationY(
                        MetricsConverter.dpiToPixels(getActivity(), 0 - 80));
            }

            // The offset is the number of documents already in the adapter, so each page continues
            // where the last one ended.
            new DocumentSmartFolderTask(mSmartFoldersManager.getFolderSelected(),
                    mAdapter.getDocumentsSmartFolder().getResponse().getDocs().size(), ROWS,
                    new DocumentSmartFolderTask.OnReturnDocumentsSmartFolders() {
                @Override
                public void onCompletion(DocumentsSmartFolder documentsSmartFolder) {
                    int position;
                    for (int i = 0; i < documentsSmartFolder.getResponse().getDocs().size(); i++) {
                        // Read on every pass, so each document lands after the one added just
                        // before it.
                        position = mAdapter.getItemCount();
                        mAdapter.addListItem(documentsSmartFolder.getResponse().getDocs().get(i), position);
                    }

                    if (getActivity() != null) {
                        mCircleProgressBarIncrease.animate().translationY(
                                MetricsConverter.dpiToPixels(getActivity(), 80));
                    }
                    // Cleared only after the items are added, so the scroll check can fire again
                    // for the following page.
                    isIncreasingList = false;
                }

                @Override
                public void onError() {
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.company_documents_fragment_not_increase_list,
                                Toast.LENGTH_SHORT).show();

                        mCircleProgressBarIncrease.animate().translationY(
                                MetricsConverter.dpiToPixels(getActivity(), 80));
                    }
                    // Also cleared on failure, so scrolling to the end again retries the same
                    // offset.
                    isIncreasingList = false;
                }
            }).execute();
        }
    }

    /**
     * Menu's configuration
     */

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!isWorkflow) {
            inflater.inflate(R.menu.menu_static_search, menu);
            // Group 0 stays hidden until the first load reports documents.
            menu.setGroupVisible(0, false);
            mMenu = menu;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            Intent intent =
                    new Intent(getActivity(), SearchDocumentsActivity.class);
            // The type "1", the folder's query and its title are passed so SearchDocumentsActivity
            // searches within this folder.
            intent.putExtra(getString(R.string.activity_search_documents_type_search),
                    String.valueOf(1));
            intent.putExtra(getString(R.string.activity_search_documents_query),
                    mSmartFoldersManager.getFolderSelected().getQuery());
            intent.putExtra(getString(R.string.activity_search_documents_smart_folder_name),
                    mSmartFoldersManager.getFolderSelected().getTitle());
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter callbacks
     */

    @Override
    public void onClassifyExpand(int positionClick) {
        // Scrolls only once a load has created the layout manager.
        if (mLayoutManager != null) {
            mRecyclerView.smoothScrollToPosition(positionClick);
        }
    }

    @Override
    public void onShareDocument(String[] versionId) {
        mVersionIds = versionId;
    }

    @Override
    public void onLongClickSelectDocument() {
        if (mActionMode == null) {
            // Started on the shared toolbar only when no mode is open, so repeated long clicks
            // update one mode.
            mActionMode = mToolbar.startActionMode(mActionModeCallback);
        }

        // The title is the number of holders in the adapter's list; when none are left the mode
        // finishes, which runs onDestroyActionMode.
        if (mAdapter.getHolderList().size() > 0) {
            mActionMode.setTitle(String.valueOf(mAdapter.getHolderList().size()));
        } else if (mAdapter.getHolderList().size() == 0) {
            mActionMode.finish();
        }
    }

    /**
     * ActionMode's
     * CallBack for menu contextual
     *
     * @return ActionMode Callback
     */

    private ActionMode.Callback getActionModeCallback() {
        return new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.menu_contextual, menu);
                // setStatusBarColor exists from API 21 (Lollipop), so older versions keep their
                // status bar color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getActivity().getWindow()
                            .setStatusBarColor(getResources().getColor(R.color.primary_dark));
                }
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_contextual_share:
                        shareDocument();
                        return true;
                    case R.id.menu_contextual_delete:
                        Toast.makeText(getActivity(), "deletar", Toast.LENGTH_SHORT).show();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Clearing the reference lets the next long click start a fresh mode, and the
                // adapter drops all selections.
                mActionMode = null;
                mAdapter.deselectAllItems();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }
        };
    }

    /**
     * Shares the versions last reported through onShareDocument. A progress dialog stays up while
     * ShareTask runs; on success the returned path goes to ShareDocumentsHelper.shareDocuments,
     * and on error the dialog closes and an error dialog is shown.
     */
    private void shareDocument() {
        if (ConnectionUtils.isConnected(getActivity())) {
            HolmesApplication.trackerScreen(getActivity(), "Documento(s) compartilhado(s)");
            mProgressDialog = ShareDocumentsHelper.startProgressDialogShare(getActivity());
            new ShareTask(mVersionIds,
                    new ShareTask.OnReturnShare() {
                        @Override
                        public void onCompletion(String path) {
                            new ShareDocumentsHelper().shareDocuments(getActivity(), path);
                            mProgressDialog.dismiss();
                        }

                        @Override
                        public void onError() {
                            mProgressDialog.dismiss();
                            ShareDocumentsHelper.startDialogMessageError(getActivity());
                        }
                    }).execute();
        } else {
            // Offline, nothing starts and only the no-internet message is shown.
            Toast.makeText(getActivity(),
                    R.string.activity_document_preview_error_load_info_document_internet,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the empty-folder dialog if one was ever created.
        if (mMaterialDialog != null) {
            mMaterialDialog.dismiss();
        }
    }

    @Override
    public void onClassifyColapse(int positionClick) {
    }
}
