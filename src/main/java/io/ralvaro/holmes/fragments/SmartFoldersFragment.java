/*
 * Shows the user's smart folders from the shared SmartFoldersManager, or the workflow folders when
 * isWorkFlow is true, in a vertical list with pull-to-refresh. onCreateView binds the views, sets
 * the toolbar title and calls setupRecyclerView, which starts the first load through
 * smartFoldersRequest. A normal load reuses folders already held by the manager and only runs a
 * SmartFoldersTask when there are none, while a pull always fetches again. Each fetched list is
 * stored in the manager, read back through the isWorkFlow filter and wrapped in a new adapter.
 * onResume refreshes an existing adapter from the manager without going to the network.
 */
package io.ralvaro.holmes.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.HolmesApplication;
import io.ralvaro.holmes.MainActivity;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.SearchDocumentsActivity;
import io.ralvaro.holmes.adapters.SmartFoldersAdapter;
import io.ralvaro.holmes.models.data.SmartFolder;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;
import io.ralvaro.holmes.tasks.SmartFoldersTask;
import io.ralvaro.holmes.utils.ConnectionUtils;
import io.ralvaro.holmes.utils.MessageErrorHelper;

import java.util.List;

public class SmartFoldersFragment extends BaseFragment {

    @BindView(R.id.frag_recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.frag_smart_folders_progress_bar)
    CircleProgressBar mCircleProgressBar;

    @BindView(R.id.frag_document_preview_image_linearlayout_failure_feedback)
    LinearLayout mLinearLayoutFailure;

    @BindView(R.id.frag_document_preview_image_imageview_failure_feedback)
    ImageView mImageViewFailure;

    @BindView(R.id.frag_document_preview_image_textview_failure_feedback)
    TextView mTextViewFailure;

    @BindView(R.id.frag_swipe_refresh)
    SwipeRefreshLayout mSwipeRefresh;

    private SmartFoldersAdapter mAdapter;

    /**
     * Read by onCreateView, onResume, every request and onCreateOptionsMenu, so it must be set
     * before the view is created for the title, the menu and the folder list to agree; true also
     * hides the search item.
     */
    public Boolean isWorkFlow = false;

    /**
     * The same manager instance holds one folder list for both modes; the flag passed to
     * smartFolders picks what is shown, while setSmartFolders replaces the whole stored list.
     */
    private SmartFoldersManager mSmartFoldersManager = SmartFoldersManager.getInstance();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_smart_folders, container, false);

        // Binding must come before setupRecyclerView and setupSwipeRefresh, since both use the
        // bound fields at once.
        ButterKnife.bind(this, mView);

        // The host must be a MainActivity, or this cast throws ClassCastException.
        if (isWorkFlow) {
            ((MainActivity) getActivity()).getMyToolbar().setTitle(R.string.frag_documents_to_approve_workflow_toolbar_title);
        } else {
            ((MainActivity) getActivity()).getMyToolbar().setTitle(R.string.smart_folders_fragment);
        }

        // This also starts the first load, so the recycler view and progress bar must already be
        // bound.
        setupRecyclerView();

        // Needed so onCreateOptionsMenu is called and the search item can be added.
        setHasOptionsMenu(true);

        setupSwipeRefresh();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracker Screen
        HolmesApplication.trackerScreen(getActivity(), "Pastas inteligentes");
        // mAdapter stays null until a load has built it, so a resume while the first fetch is
        // pending changes nothing; on a later resume the list is refilled from the manager with no
        // request.
        if (mAdapter != null) {
            mAdapter.setSmartFolders(mSmartFoldersManager.smartFolders(isWorkFlow));
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // No adapter is attached here; one is created only once folder data is available.
        smartFoldersRequest(false);
    }

    /**
     * With isSwipeRefresh false, the method shows the cached folders if any exist, otherwise it
     * shows the progress bar and fetches; with true it always fetches and relies on the
     * SwipeRefreshLayout spinner. Each retry from the error dialog calls this method again with
     * the same flag, so it builds and runs a fresh task.
     */
    private void smartFoldersRequest(final boolean isSwipeRefresh) {
        if (ConnectionUtils.isConnected(getActivity())) {
            if (!isSwipeRefresh) {
                // For example, with 5 folders already in the manager the else branch builds the
                // adapter at once; with 0 the progress bar appears and a task is started.
                if (mSmartFoldersManager.smartFolders(isWorkFlow).size() == 0) {
                    mCircleProgressBar.setVisibility(View.VISIBLE);
                    SmartFoldersTask mTask = new SmartFoldersTask(new SmartFoldersTask.OnReturnSmartFolders() {
                        @Override
                        public void onCompletion(List<SmartFolder> smartFolderList) {
                            // The full list is stored first, and then read back through
                            // smartFolders(isWorkFlow) so that only the current mode's folders
                            // reach the adapter.
                            mSmartFoldersManager.setSmartFolders(smartFolderList);

                            mCircleProgressBar.setVisibility(View.GONE);
                            mAdapter = new SmartFoldersAdapter(getActivity(), mSmartFoldersManager.smartFolders(isWorkFlow), SmartFoldersFragment.this);
                            // The layout manager is replaced together with the adapter, as in the
                            // cached branch below.
                            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                            mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            mRecyclerView.setLayoutManager(mLayoutManager);
                            mRecyclerView.setAdapter(mAdapter);
                        }

                        @Override
                        public void onError() {
                            // If the fragment is no longer attached when the task fails, no dialog
                            // is shown and the progress bar is left as it was.
                            if (getActivity() != null) {
                                MessageErrorHelper messageErrorHelper = new MessageErrorHelper();
                                MaterialDialog materialDialog = messageErrorHelper
                                        .failureRequest(getActivity(), getActivity().getLayoutInflater())
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                smartFoldersRequest(isSwipeRefresh);
                                            }
                                        })
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Declining the retry or cancelling the dialog both
                                                // hide the progress bar and leave the list empty.
                                                mCircleProgressBar.setVisibility(View.GONE);
                                            }
                                        })
                                        .show();

                                materialDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        mCircleProgressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });

                    mTask.execute();
                } else {
                    mCircleProgressBar.setVisibility(View.GONE);
                    mAdapter = new SmartFoldersAdapter(getActivity(), mSmartFoldersManager.smartFolders(isWorkFlow), this);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    mRecyclerView.setLayoutManager(mLayoutManager);
                    mRecyclerView.setAdapter(mAdapter);
                }
            } else {
                // A pull skips the cache check and the progress bar and always replaces the
                // manager's list with fresh data.
                SmartFoldersTask mTask = new SmartFoldersTask(new SmartFoldersTask.OnReturnSmartFolders() {
                    @Override
                    public void onCompletion(List<SmartFolder> smartFolderList) {
                        mSmartFoldersManager.setSmartFolders(smartFolderList);

                        mCircleProgressBar.setVisibility(View.GONE);
                        mAdapter = new SmartFoldersAdapter(getActivity(), mSmartFoldersManager.smartFolders(isWorkFlow), SmartFoldersFragment.this);
                        // Only the adapter is swapped here; the layout manager from the earlier
                        // load is kept.
                        mRecyclerView.setAdapter(mAdapter);

                        mSwipeRefresh.setRefreshing(false);
                        // Hides a failure panel left by an earlier offline attempt, now that data
                        // has loaded.
                        mLinearLayoutFailure.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        if (getActivity() != null) {
                            MessageErrorHelper messageErrorHelper = new MessageErrorHelper();
                            messageErrorHelper
                                    .failureRequest(getActivity(), getActivity().getLayoutInflater())
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            smartFoldersRequest(isSwipeRefresh);
                                            // The spinner was stopped when the error was reported,
                                            // so it is turned back on while the retry runs.
                                            mSwipeRefresh.setRefreshing(true);
                                        }
                                    })
                                    .show();
                        }
                        // This runs whether or not the dialog was shown, so the spinner stops as
                        // soon as the error arrives.
                        mSwipeRefresh.setRefreshing(false);
                    }
                });

                mTask.execute();
            }
        } else {
            // With no connection no task is started; msgError receives the failure panel views
            // together with the no-connection image and message.
            msgError(mCircleProgressBar, mRecyclerView, mLinearLayoutFailure, mImageViewFailure,
                    R.drawable.placeholder_document, mTextViewFailure,
                    R.string.activity_document_preview_error_load_info_document_internet);
            // A pull made offline starts no request, so nothing else would stop its spinner.
            mSwipeRefresh.setRefreshing(false);
        }
    }

    private void setupSwipeRefresh() {
        mSwipeRefresh.setColorSchemeResources(R.color.primary);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull goes down the always-fetch path.
                smartFoldersRequest(true);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search item is offered only outside workflow mode.
        if (!isWorkFlow) {
            inflater.inflate(R.menu.menu_static_search, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_search) {
            Intent intent = new Intent(getActivity(), SearchDocumentsActivity.class);
            // The search type is passed as the String "0" under a key read from a string resource.
            intent.putExtra(getString(R.string.activity_search_documents_type_search), String.valueOf(0));
            startActivity(intent);
        }

        // The result comes from the superclass even when the search item was handled, so the item
        // is not reported as consumed here.
        return super.onOptionsItemSelected(item);
    }


}
