/*
 * Lets the user search company documents. A SearchView in the toolbar opens as soon as the menu is
 * built and drives one RecyclerView, which shows either the last five saved searches or a list of
 * results. Submitting saves the text, hides the keyboard, builds a query and runs
 * SearchAllCompanyDocumentsTask for the first page. Scrolling to the last item fetches the next
 * page into the same adapter. Classification data loaded on each resume supplies the natures that
 * queries are built from. Long-pressing documents opens a contextual action mode whose share item
 * sends, through ShareTask, the version ids the adapter last reported.
 */
package io.ralvaro.holmes;

import android.app.SearchManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

import io.ralvaro.holmes.adapters.CompanyDocumentsAdapter;
import io.ralvaro.holmes.adapters.SearchHistoryAdapter;
import io.ralvaro.holmes.database.SearchHistoryDbHelper;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.DocumentsSmartFolder;
import io.ralvaro.holmes.models.data.SearchHistory;
import io.ralvaro.holmes.models.data.SmartFolder;
import io.ralvaro.holmes.models.managers.ClassificationManager;
import io.ralvaro.holmes.tasks.SearchAllCompanyDocumentsTask;
import io.ralvaro.holmes.tasks.ShareTask;
import io.ralvaro.holmes.utils.ConnectionUtils;
import io.ralvaro.holmes.utils.MessageErrorHelper;
import io.ralvaro.holmes.utils.MetricsConverter;
import io.ralvaro.holmes.utils.ShareDocumentsHelper;
import io.ralvaro.holmes.utils.SnappingLinearLayoutManager;

/**
 * Serves as the SearchView text listener, the document adapter's callback target and the
 * classification loader's listener, so all three call back into this one instance.
 */
public class SearchDocumentsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener,
        CompanyDocumentsAdapter.ICompanyDocumentsAdapter,
        ClassificationManager.ClassificationManagerListener {

    @BindView(R.id.holmes_toolbar)
    Toolbar mToolbar;

    /**
     * Assigned in onCreateOptionsMenu, so it stays null until the menu has been built.
     */
    private SearchView mSearchView;

    @BindView(R.id.activity_search_documents_recyclerview)
    RecyclerView mRecyclerView;
    /**
     * A new adapter is created for each search that has hits, and it is null until the first one.
     * The scroll listener, the action mode and the selection callbacks all dereference it.
     */
    private CompanyDocumentsAdapter mCompanyDocumentsAdapter;
    private LinearLayoutManager mLayoutManager;

    @BindView(R.id.activity_search_documents_progress_bar)
    CircleProgressBar mProgressBar;

    @BindView(R.id.activity_search_documents_progress_bar_increase_list)
    CircleProgressBar mCircleProgressBarIncrease;

    /**
     * Non-null while the contextual selection bar is shown. onDestroyActionMode resets it so that
     * the next long press starts a fresh mode.
     */
    private ActionMode mActionMode;
    private ActionMode.Callback mActionModeCallback;
    /**
     * Holds the selection last reported through onShareDocument, and shareDocument sends exactly
     * these ids.
     */
    private String[] mVersionIds;

    private ClassificationManager mClassificationManager;

    private MaterialDialog mProgressDialog;

    private SearchHistoryDbHelper mDbHelper;

    /**
     * True while the recycler shows the history adapter. onQueryTextChange checks it so the
     * history list is not rebuilt on every keystroke.
     */
    private Boolean isVisibleListSearchHistory = true;

    /**
     * Guards paging so that only one next-page request runs at a time.
     */
    private Boolean isIncreasingList = false;
    /**
     * Value 0 means a search over all documents. Any other value means a search bound to the smart
     * folder and query passed in the intent.
     */
    private int mTypeSearch;

    /**
     * Layout root, kept so onQueryTextSubmit can take its window token to hide the keyboard.
     */
    private View mView;

    /**
     * The first page always starts at 0, and every request asks for 15 rows.
     */
    private static final long START_LIST = 0;
    private static final long ROWS = 15;
    /**
     * Distance in dp that the paging progress bar slides up while a page loads and back down
     * afterwards.
     */
    private static final float ANIMATION_DPI = 80f;

    /**
     * Created at construction so it is ready when the first onResume loads data into it.
     */
    public SearchDocumentsActivity() {
        mClassificationManager = new ClassificationManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mView = getLayoutInflater().inflate(R.layout.activity_search_documents, null);
        setContentView(mView);

        ButterKnife.bind(this);
        // The extra must hold a decimal integer string. A missing or non-numeric value throws
        // NumberFormatException here and the screen fails to open.
        mTypeSearch = Integer.parseInt(getIntent().getStringExtra(getString(R.string
                .activity_search_documents_type_search)));

        setupToolbar();
        setupRecyclerView();

        // Built once and reused for every action mode started from onLongClickSelectDocument.
        mActionModeCallback = getActionModeCallback();
    }

    @Override
    protected void onResume() {
        super.onResume();

        HolmesApplication.trackerScreen(this, "Pesquisa de documentos");

        // Reloaded on each resume so getNature has natures to match against. The outcome arrives
        // in onLoadDataSuccess or onLoadDataError.
        mClassificationManager.loadClassificationData(this, false);
    }

    private void setupRecyclerView() {
        // The history helper must exist before showListSearchHistory reads the last five entries
        // below.
        mDbHelper = new SearchHistoryDbHelper();

        mRecyclerView.setHasFixedSize(true);

        // onScrolled later casts this manager back to LinearLayoutManager to find the last fully
        // visible row.
        mLayoutManager = new SnappingLinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        showListSearchHistory();
    }

    private void showListSearchHistory() {
        // Each call builds a fresh adapter from the database, so searches saved since the last
        // call appear.
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(this, mDbHelper.getLastFive(), this);
        mRecyclerView.setAdapter(adapter);
        isVisibleListSearchHistory = true;
    }

    private void setupToolbar() {
        mToolbar.setTitle("");
        this.setSupportActionBar(mToolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem menuItem = menu.findItem(R.id.menu_search);
        mSearchView = (SearchView) menuItem.getActionView();
        // Expanding at once puts the user straight into the search field. Collapsing it, handled
        // below, finishes the activity, so leaving search closes the screen.
        menuItem.expandActionView();
        // For type 0 the hint ends with the all-folders label. Otherwise it ends with the title
        // SmartFolder derives from the folder-name extra.
        String smartFolderOrAll = mTypeSearch == 0 ? getString(R.string.smart_folders_all_smart_folder) :
                new SmartFolder().getTitleString(getBaseContext(),
                        getIntent().getStringExtra(getString(R.string.activity_search_documents_smart_folder_name)));

        mSearchView.setQueryHint(getString(R.string.activity_search_documents_searchview_text) + " " + smartFolderOrAll);
        // Attaches this activity's searchable configuration, obtained from SearchManager, to the
        // view.
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setOnQueryTextListener(this);
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                finish();
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        // The trimmed text is what gets saved, matched against natures, sent to the task and
        // reused by the retry.
        final String reuseQuery = query.trim();
        // Cleared before anything else so that the next text change brings the history list back.
        isVisibleListSearchHistory = false;
        saveSearch(reuseQuery);

        InputMethodManager method = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        method.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        // Type 0 turns the typed words into nature clauses through getNature. Other types send the
        // intent's query extra instead. Both are lowercased next.
        String nature = mTypeSearch == 0 ? getNature(reuseQuery) : getIntent().getStringExtra(getString(R.string.activity_search_documents_query));
        String newQuery = nature.toLowerCase();

        // When offline nothing is requested, but the search has already been saved to history.
        if (ConnectionUtils.isConnected(this)) {
            mRecyclerView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);

            new SearchAllCompanyDocumentsTask(mTypeSearch, reuseQuery, newQuery, START_LIST, ROWS,
                    new SearchAllCompanyDocumentsTask.OnReturnSearchAllCompanyDocuments() {
                        @Override
                        public void onCompletion(DocumentsSmartFolder result) {
                            mProgressBar.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            // Zero hits show the empty-search dialog instead of an empty list.
                            if (result.getResponse().getNumFound() > 0) {

                                mCompanyDocumentsAdapter = new CompanyDocumentsAdapter(SearchDocumentsActivity.this,
                                        result, SearchDocumentsActivity.this);

                                mRecyclerView.setAdapter(mCompanyDocumentsAdapter);

                                mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                        super.onScrollStateChanged(recyclerView, newState);
                                    }

                                    @Override
                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                        super.onScrolled(recyclerView, dx, dy);

                                        // Example: with 15 rows held, the next page is requested
                                        // once index 14 is fully visible, because 14 + 1 == 15.
                                        int lastVisibleItemPosition = ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                                                .findLastCompletelyVisibleItemPosition();
                                        int totalItemCount = mCompanyDocumentsAdapter.getItemCount();

                                        // Fires when the last item is fully visible. The flag
                                        // keeps a second page request from starting while one is
                                        // in flight; increaseList sets it and its callbacks clear it.
                                        if (lastVisibleItemPosition + 1 == totalItemCount) {
                                            if (!isIncreasingList) {
                                                increaseList();
                                            }
                                        }
                                    }
                                });
                            } else {
                                emptySearchMessage();
                            }
                        }

                        @Override
                        public void onError() {
                            mProgressBar.setVisibility(View.GONE);
                            // Retry resubmits the same trimmed text, which also saves it to
                            // history again. Cancel goes back.
                            new MessageErrorHelper().failureRequest(SearchDocumentsActivity.this, getLayoutInflater())
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            onQueryTextSubmit(reuseQuery);
                                        }
                                    })
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            onBackPressed();
                                        }
                                    })
                                    .show();
                        }
                    }).execute();
        } else {
            Toast.makeText(this, "Sem conexão com a internet!", Toast.LENGTH_SHORT).show();
        }
        return true;
    }

    /**
     * Fills the shared error-dialog layout with search-specific title, description and icon. OK
     * returns the recycler to the history list.
     */
    private void emptySearchMessage() {
        View dialogView = getLayoutInflater().inflate(R.layout.message_error_dialog, null);
        TextView title = (TextView) dialogView.findViewById(R.id.message_error_dialog_textview_title);
        TextView description = (TextView) dialogView.findViewById(R.id.message_error_dialog_textview_description);
        ImageView icon = (ImageView) dialogView.findViewById(R.id.message_error_dialog_imageview_icon);

        title.setText(R.string.message_error_dialog_search_title);
        description.setText(R.string.message_error_dialog_search_description);
        icon.setImageResource(R.drawable.icon_search);

        new MaterialDialog.Builder(SearchDocumentsActivity.this)
                .customView(dialogView, true)
                .positiveText(R.string.message_error_dialog_ok_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        showListSearchHistory();
                    }
                })
                .show();
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Any edit after results were shown swaps back to the history list. Returning false leaves
        // the change to SearchView's default handling as well.
        if (!isVisibleListSearchHistory) {
            showListSearchHistory();
        }
        return false;
    }

    private void saveSearch(String query) {
        SearchHistory newSearch = new SearchHistory();
        // Saved lowercased, whatever case was typed.
        newSearch.setSearchText(query.toLowerCase());
        mDbHelper.saveSearchHistory(newSearch);
    }

    /**
     * Matches the query case-insensitively as a substring of each nature name. Example: natures
     * Contrato and Contrato Social with query contr give _nature:"Contrato" _nature:"Contrato
     * Social" followed by a trailing space. If nothing matches, the result is an empty string.
     */
    private String getNature(String query) {
        String newQuery = "";
        for (int i = 0; i < mClassificationManager.getNatures().length; i++) {
            if (mClassificationManager.getNatures()[i].toString().toLowerCase().contains(query.toLowerCase())) {
                newQuery += "_nature:";
                newQuery += "\"";
                newQuery += mClassificationManager.getNatures()[i].toString();
                newQuery += "\" ";
            }
        }
        return newQuery;
    }

    private void increaseList() {
        // Pages only while fewer docs are held than numFound. For example, 15 of 40 fetches more,
        // while 40 of 40 does nothing and leaves the flag clear.
        if (mCompanyDocumentsAdapter.getDocumentsSmartFolder().getResponse().getDocs().size() <
                mCompanyDocumentsAdapter.getDocumentsSmartFolder().getResponse().getNumFound()) {
            isIncreasingList = true;

            // The bar's slide is skipped when there is no base context, but the request still
            // runs.
            if (this.getBaseContext() != null) {
                mCircleProgressBarIncrease.setVisibility(View.VISIBLE);
                mCircleProgressBarIncrease.animate().translationY
                        (MetricsConverter.dpiToPixels(this.getBaseContext(), -ANIMATION_DPI));
            }

            // Later pages read the search text back from the history helper rather than from the
            // search view.
            String searchText = mDbHelper.lastTextSearching();

            String nature = mTypeSearch == 0 ? getNature(searchText) : getIntent().getStringExtra(getString(R.string.activity_search_documents_query));
            String newQuery = nature.toLowerCase();

            // The start value is the count of docs already held, so after the first 15 the next
            // request starts at 15.
            new SearchAllCompanyDocumentsTask(mTypeSearch, searchText, newQuery,
                    mCompanyDocumentsAdapter.getDocumentsSmartFolder().getResponse().getDocs().size(), ROWS,
                    new SearchAllCompanyDocumentsTask.OnReturnSearchAllCompanyDocuments() {
                        @Override
                        public void onCompletion(DocumentsSmartFolder result) {

                            // Each returned doc is appended at the adapter's current end, keeping
                            // server order.
                            for (int i = 0; i < result.getResponse().getDocs().size(); i++) {
                                Doc newItem = result.getResponse().getDocs().get(i);
                                mCompanyDocumentsAdapter.addListItem(newItem, mCompanyDocumentsAdapter.getItemCount());
                            }

                            if (SearchDocumentsActivity.this.getBaseContext() != null) {
                                mCircleProgressBarIncrease.animate().translationY
                                        (MetricsConverter.dpiToPixels(SearchDocumentsActivity.this.getBaseContext(), ANIMATION_DPI));
                            }
                            // Cleared only after the items are added, so scrolling can request the
                            // following page.
                            isIncreasingList = false;
                        }

                        @Override
                        public void onError() {
                            if (SearchDocumentsActivity.this.getBaseContext() != null) {
                                // A failed page keeps the rows already loaded and only reports the
                                // failure. Scrolling to the end again retries.
                                Toast.makeText(SearchDocumentsActivity.this.getBaseContext(), R.string.company_documents_fragment_not_increase_list, Toast.LENGTH_SHORT).show();
                                mCircleProgressBarIncrease.animate().translationY
                                        (MetricsConverter.dpiToPixels(SearchDocumentsActivity.this.getBaseContext(), ANIMATION_DPI));
                            }
                            isIncreasingList = false;
                        }
                    }).execute();
        }
    }

    @Override
    public void onClassifyExpand(int position) {
        // Scrolls the expanded item into view once a layout manager exists.
        if (mLayoutManager != null) {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onClassifyColapse(int position) {

    }

    @Override
    public void onShareDocument(String[] versionIds) {
        mVersionIds = versionIds;
    }

    @Override
    public void onLongClickSelectDocument() {

        // Started only on the first selection. Later selections just update the existing bar.
        if (mActionMode == null)
            mActionMode = mToolbar.startActionMode(mActionModeCallback);

        // The title shows how many holders are selected. Reaching zero ends the mode, and
        // onDestroyActionMode then deselects everything.
        if (mCompanyDocumentsAdapter.getHolderList().size() > 0)
            mActionMode.setTitle(String.valueOf(mCompanyDocumentsAdapter.getHolderList().size()));
        else if (mCompanyDocumentsAdapter.getHolderList().size() == 0)
            mActionMode.finish();
    }

    @Override
    public void onLoadDataSuccess() {
        Log.i("script", "onLoadDataSuccess");
        // Hides the main progress bar whichever way loading ends.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadDataError(String message) {
        Log.i("script", "onLoadDataError");
        mProgressBar.setVisibility(View.GONE);
        // Without the natures a search over all documents leaves out their clauses, so the user
        // is told.
        if (mTypeSearch == 0) {
            Toast.makeText(this, R.string.message_error_dialog_request_description, Toast.LENGTH_SHORT).show();
        }
    }

    private ActionMode.Callback getActionModeCallback() {
        return new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                // Status-bar colouring is limited to API 21 and above, where
                // Window.setStatusBarColor exists.
                actionMode.getMenuInflater().inflate(R.menu.menu_contextual, menu);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.primary_dark));
                }

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returning false reports that the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.menu_contextual_share:
                        shareDocument();
                        return true;
                    case R.id.menu_contextual_delete:
                        Toast.makeText(SearchDocumentsActivity.this, "deletar", Toast.LENGTH_SHORT).show();
                        return true;
                }

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Reset so the next long press starts a new mode. Deselecting clears the adapter's
                // selection state.
                mActionMode = null;
                mCompanyDocumentsAdapter.deselectAllItems();
                Log.i("script", "onDestroyActionMode");
            }
        };
    }

    private void shareDocument() {

        // Sends mVersionIds as last reported by the adapter. The progress dialog is dismissed on
        // both success and error.
        if (ConnectionUtils.isConnected(this)) {
            mProgressDialog = ShareDocumentsHelper.startProgressDialogShare(this);
            new ShareTask(mVersionIds, new ShareTask.OnReturnShare() {
                @Override
                public void onCompletion(String object) {
                    ShareDocumentsHelper shareDocumentsHelper = new ShareDocumentsHelper();
                    // The task's string result is handed to the helper, which builds the share
                    // from it.
                    shareDocumentsHelper.shareDocuments(SearchDocumentsActivity.this, object);
                    mProgressDialog.dismiss();
                }

                @Override
                public void onError() {
                    mProgressDialog.dismiss();
                    ShareDocumentsHelper.startDialogMessageError(SearchDocumentsActivity.this);
                }
            }).execute();
        } else {
            Toast.makeText(this, R.string.activity_document_preview_error_load_info_document_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns null until the options menu has been built.
     */
    public SearchView getSearchView() {
        return mSearchView;
    }
}
