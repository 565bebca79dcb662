/*
 * Lets the user choose the kind of document to create from four types: PDF, image, video and file.
 * Choosing one initializes DocumentBuilder with that type, logs the choice through
 * HolmesApplication, and replaces the main container with CreateDocumentFragment. That transaction
 * goes on the back stack, so Back returns here. On resume the fragment logs the screen and sets
 * the action bar title, which requires the host to be MainActivity.
 */
package io.ralvaro.holmes.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import io.ralvaro.holmes.HolmesApplication;
import io.ralvaro.holmes.MainActivity;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.adapters.UploadSelectorAdapter;
import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.interfaces.OnItemClickListener;
import io.ralvaro.holmes.models.builders.DocumentBuilder;
import io.ralvaro.holmes.models.data.DocumentTypeRepresentation;

public class ChooserDocumentTypeFragment extends Fragment
        implements OnItemClickListener {

    /**
     * The value is the adapter's Class.toString(), e.g. "class
     * io.ralvaro.holmes.adapters.UploadSelectorAdapter". The field is static and not final.
     */
    public static String BACK_STACK_KEY = UploadSelectorAdapter.class.toString();

    private RecyclerView                mRecyclerView;
    private UploadSelectorAdapter mAdapter;
    private LinearLayoutManager         mLayoutManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);

        // The root of the inflated layout is itself the RecyclerView, and it is returned as the
        // fragment's view.
        mRecyclerView = (RecyclerView) inflater.inflate(R.layout.recyclerview_layout, container, false);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The array order sets the list positions: 0 is PDF, 1 image, 2 video and 3 file.
        DocumentTypeRepresentation aRepresentationArray[] = {
                DocumentTypeRepresentation.create(this.getActivity(), DocumentType.PDF),
                DocumentTypeRepresentation.create(this.getActivity(), DocumentType.Image),
                DocumentTypeRepresentation.create(this.getActivity(), DocumentType.Video),
                DocumentTypeRepresentation.create(this.getActivity(), DocumentType.File)
        };

        mAdapter = new UploadSelectorAdapter(aRepresentationArray);
        // Item clicks come back to onItemClick below.
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        return mRecyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The screen name is a fixed string rather than a resource, so the tracker gets the same
        // name in any device language.
        HolmesApplication.trackerScreen(getActivity(), "Escolha tipo de documento");
        ActionBar supportActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        // getSupportActionBar returns null when the activity has no action bar, so the title is
        // set only when one exists.
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.screen_document_type);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already in the menu before menu_main is inflated, so its
        // items are not doubled.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the adapter's items in the order of the array built in onCreateView.
        DocumentTypeRepresentation item = mAdapter.getItem(position);
        DocumentBuilder.initialize(item.getType(), getActivity());

        HolmesApplication.trackerActionEvent(getActivity(), item.getType().name());

        // setCustomAnimations must come before replace to apply to it. The pop animations play
        // when Back undoes the transaction.
        getActivity()
                .getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.enter,
                        R.anim.exit,
                        R.anim.pop_enter,
                        R.anim.pop_exit)
                .replace(R.id.holmes_fragment_container, new CreateDocumentFragment())
                .addToBackStack(CreateDocumentFragment.BACK_STACK_KEY)
                .commit();
    }
}
