/*
 * Shows a ClassifyDocumentFragment in the shared fragment container, under a toolbar installed as
 * the action bar. onCreate sets the layout, binds the toolbar, installs it, and adds the fragment
 * only on a fresh start. The public constants are intent extra keys for other classes, and this
 * class reads none of them itself.
 */
package io.ralvaro.holmes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.ralvaro.holmes.fragments.ClassifyDocumentFragment;

public class ValidationFieldsWorkflowActivity extends AppCompatActivity {

    /**
     * Unlike the other keys, this one is the class object's text: the word class followed by the
     * fully qualified name.
     */
    public static final String VALIDATION_FIELDS_WORKFLOW_INTENT_KEY = ValidationFieldsWorkflowActivity.class.toString();
    public static final String DOCUMENT_ID_INTENT_KEY = "DOCUMENT_ID_INTENT_KEY";
    public static final String ACTION_WORKFLOW_INTENT_KEY = "ACTION_WORKFLOW_INTENT_KEY";
    public static final String ACTION_SELECTED_INTENT_KEY = "ACTION_SELECTED_INTENT_KEY";
    public static final String OPEN_MAIN_ACTIVITY_INTENT_KEY = "OPEN_MAIN_ACTIVITY_INTENT_KEY";

    @BindView(R.id.holmes_toolbar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validation_fields_workflow);

        // Binding must follow setContentView so the toolbar can be found in the window.
        ButterKnife.bind(this);

        setupToolbar();
        // After a recreation the fragment manager has restored the fragment already.
        if (savedInstanceState == null) {
            loadFragment();
        }
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
    }

    private void loadFragment() {
        // replace leaves exactly one fragment in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.holmes_fragment_container, new ClassifyDocumentFragment()).commit();
    }

    /**
     * Adds no items, leaving the menu as the superclass builds it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
