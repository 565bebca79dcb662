/*
 * Hosts the classification edit screen: it installs the toolbar as the action bar and, only on
 * first creation, puts a new ClassifyDocumentFragment into the fragment container.
 */
package io.ralvaro.holmes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.ralvaro.holmes.fragments.ClassifyDocumentFragment;

public class EditClassificationActivity extends AppCompatActivity {

    /**
     * Class.toString() gives "class io.ralvaro.holmes.EditClassificationActivity", and that
     * string is the key.
     */
    public static final String EDIT_CLASSIFICATION_INTENT_KEY = EditClassificationActivity.class.toString();
    /**
     * A fixed literal key, unlike the one above, which is built from the class.
     */
    public static final String EDIT_CLASSIFICATION_DOCUMENT_PREVIEW_INTENT_KEY = "EDIT_CLASSIFICATION_DOCUMENT_PREVIEW_INTENT_KEY";

    @BindView(R.id.holmes_toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_classification);

        ButterKnife.bind(this);

        setupToolbar();
        // After a recreation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            loadFragment();
        }
    }

    /**
     * Method to setup toolbar.
     */
    private void setupToolbar() {
        setSupportActionBar(mToolbar);
    }

    private void loadFragment(){
        // Uses replace rather than add, so whatever is already in the container is swapped out
        // instead of stacked under the new fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.holmes_fragment_container, new ClassifyDocumentFragment()).commit();
    }
}
