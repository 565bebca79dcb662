/*
 * Lists the stored documents with their upload status and refreshes the list when an upload
 * broadcast arrives. A receiver is registered in onResume and unregistered in onPause, so updates
 * arrive only while the screen is in the foreground. Each resume builds a new adapter, and when it
 * holds no documents the list is hidden and a dialog offers to go to document submission. Creating
 * the view also clears the folder selected in SmartFoldersManager, and a close menu item acts as
 * back.
 */
package io.ralvaro.holmes.fragments;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.ralvaro.holmes.HolmesApplication;
import io.ralvaro.holmes.MainActivity;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.adapters.DocumentStatusAdapter;
import io.ralvaro.holmes.database.DocumentDbHelper;
import io.ralvaro.holmes.enums.ItemsNavigationDrawer;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;
import io.ralvaro.holmes.services.UploadDocumentReceiver;

/**
 * Passing this fragment as the listener lets the upload receiver call onUpdateDocumentStatus.
 */
public class SyncFragment extends Fragment implements UploadDocumentReceiver.UploadDocumentListener{

    @BindView(R.id.activity_sync_recyclerview)
    RecyclerView mRecyclerView;
    private DocumentStatusAdapter mAdapter;
    /**
     * Non-null only between onResume and onPause.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private LinearLayoutManager mLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sync, container, false);
        ButterKnife.bind(this, view);
        // Without this call onCreateOptionsMenu is never invoked, so the close item would not appear.
        setHasOptionsMenu(true);

        //set null no select folder
        SmartFoldersManager.getInstance().setFolderSelected(null);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity)getActivity()).getMyToolbar().setTitle(R.string.screen_sync);

        // Tracker Screen
        HolmesApplication.trackerScreen(getActivity(), "Upload");

        // The returned receiver is kept so onPause can unregister this same instance; each
        // registration here must be matched there.
        mBroadcastReceiver = UploadDocumentReceiver.createAndRegister(getActivity(), this);
        // A fresh adapter is built on each resume, so the empty check and dialog repeat every time
        // the screen comes back.
        setupRecyclerview();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null check and reset stop a second unregister, which Android rejects with
        // IllegalArgumentException.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    private void setupRecyclerview() {
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new DocumentStatusAdapter(getActivity());
        // Stable ids must be turned on before setAdapter, because RecyclerView rejects the change
        // once the adapter has observers.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);

        // For example, with 0 documents the count is below 1, so the list is hidden and the empty
        // dialog appears; with 3 it stays visible.
        if (mAdapter.getItemCount() < 1) {
            mRecyclerView.setVisibility(View.GONE);
            messageListEmpty();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void messageListEmpty(){
        if(getActivity() != null) {
            // A null parent is passed because the dialog supplies the container for this view.
            View mView = getActivity().getLayoutInflater().inflate(R.layout.message_error_dialog, null);

            TextView mTextViewTitle = (TextView) mView.findViewById(R.id.message_error_dialog_textview_title);
            TextView mTextViewDescription = (TextView) mView.findViewById(R.id.message_error_dialog_textview_description);
            ImageView mImageViewIcon = (ImageView) mView.findViewById(R.id.message_error_dialog_imageview_icon);

            mTextViewTitle.setText(R.string.message_error_dialog_empty_list_my_documents_title);
            mTextViewDescription.setText(R.string.message_error_dialog_empty_list_my_documents_description);

            mImageViewIcon.setImageResource(R.mipmap.enviar_doc_press);

            new MaterialDialog.Builder(getActivity())
                    .customView(mView, true)
                    .positiveText(R.string.message_error_dialog_empty_list_my_documents_positive)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ((MainActivity) getActivity()).onClickItemDrawerNavigation(ItemsNavigationDrawer.SUBMIT_DOCUMENT.getId(),
                                    ItemsNavigationDrawer.SUBMIT_DOCUMENT.getPosition());
                            // After the drawer switches to the submit item, the container is
                            // replaced with the document type chooser, so this screen is left.
                            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.holmes_fragment_container, new ChooserDocumentTypeFragment()).commit();
                        }
                    }).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        getActivity().getMenuInflater().inflate(R.menu.menu_sync, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_close) {
            // The close item behaves exactly like the back button.
            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUpdateDocumentStatus(Long documentId) {
        // documentId is not used: the whole list is reloaded from the database and redrawn, with
        // stable ids keeping rows matched to their documents.
        DocumentDbHelper documentDbHelper = new DocumentDbHelper();

        mAdapter.setDocuments(documentDbHelper.getAllDocuments());
        Log.i("script", "onUpdateDocumentStatus");
        mAdapter.notifyDataSetChanged();
    }
}
