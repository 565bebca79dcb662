/*
 * Shows a document's classification fields as a list and lets the user fill them in. It works in
 * one of three modes, read from the host activity's intent: creating a new document, answering a
 * workflow action, or editing an existing classification. ClassificationManager holds the items,
 * and ClassifyDocumentAdapter renders them. Row taps open a dialog chosen by the property type,
 * and every change ends in validateForm, which shows the floating button only once the manager
 * reports the form complete. Pressing that button either validates and builds a new document, or
 * flattens the values into a multi-value map and sends it with a workflow or edit task.
 */
package io.ralvaro.holmes.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.CircularProgressButton;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.clans.fab.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.ralvaro.holmes.EditClassificationActivity;
import io.ralvaro.holmes.HolmesApplication;
import io.ralvaro.holmes.MainActivity;
import io.ralvaro.holmes.R;
import io.ralvaro.holmes.ValidationFieldsWorkflowActivity;
import io.ralvaro.holmes.adapters.ClassifyDocumentAdapter;
import io.ralvaro.holmes.adapters.MaterialDialogMultiSelectorListViewAdapter;
import io.ralvaro.holmes.adapters.MaterialDialogSingleSelectorListViewAdapter;
import io.ralvaro.holmes.enums.ClassiticationPropertyType;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.builders.DocumentBuilder;
import io.ralvaro.holmes.models.data.ActionWorkflow;
import io.ralvaro.holmes.models.data.ClassificationItem;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.models.managers.ClassificationManager;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;
import io.ralvaro.holmes.rest.DocumentPreviewClassificationService;
import io.ralvaro.holmes.tasks.ActionSelectedWorkflowTask;
import io.ralvaro.holmes.tasks.EditClassificationTask;
import io.ralvaro.holmes.utils.DateUtil;
import io.ralvaro.holmes.utils.StringUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Receives load results from ClassificationManager and row taps and text edits from
 * ClassifyDocumentAdapter, and both paths end in validateForm.
 */
public class ClassifyDocumentFragment extends Fragment implements ClassificationManager.ClassificationManagerListener, ClassifyDocumentAdapter.DocumentItemListener{

    /**
     * Built from Class.toString, so the value is "class " followed by the fully qualified name of
     * this fragment.
     */
    public static String BACK_STACK_KEY = ClassifyDocumentFragment.class.toString();

    /**
     * Bound by ButterKnife.bind in onCreateView, so these are null before that call.
     */
    @BindView(R.id.frag_swipe_refresh) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.frag_recyclerview) RecyclerView mRecyclerView;
    @BindView(R.id.frag_floating_button) FloatingActionButton mFloatingButton;
    @BindView(R.id.frag_classify_button_workflow_confirm) CircularProgressButton mButtonWorkflowConfirm;

    /**
     * Shared by startLoadNature and createDocumentPressed; each call replaces the reference, and
     * the load or validate callbacks dismiss whichever dialog it points to at that moment.
     */
    private MaterialDialog mProgressDialog;

    /**
     * Created in setupRecyclerView in create and edit mode. In workflow mode it is created only
     * when loadInfoToList's request succeeds, so until then it is null and the RecyclerView has no
     * adapter.
     */
    private ClassifyDocumentAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.frag_classify_document, container, false);
        ButterKnife.bind(this, mView);
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);
        // Pull-to-refresh starts disabled and is turned back on only in plain create mode.
        mSwipeRefreshLayout.setEnabled(false);
        // Both flags default to false when the extra is missing; if both are true,
        // setupRecyclerView takes the workflow branch.
        mIsWorkflow = getActivity().getIntent().getBooleanExtra(ValidationFieldsWorkflowActivity.VALIDATION_FIELDS_WORKFLOW_INTENT_KEY, false);
        mIsEditClassification = getActivity().getIntent().getBooleanExtra(EditClassificationActivity.EDIT_CLASSIFICATION_INTENT_KEY, false);

        // ButterKnife.bind above already wired this button to createDocumentPressed; in workflow
        // or edit mode that listener is replaced here, so the button sends the values to the
        // server instead.
        if(mIsWorkflow||mIsEditClassification){
            mFloatingButton.setOnClickListener(clickButtonConfirmActionWorkflowOrEditClassification());
        } else {
            setupSwipeRefresh();
            mSwipeRefreshLayout.setEnabled(true);
        }

        // Hidden without animation at start; validateForm shows it once the manager reports the
        // form complete.
        mFloatingButton.hide(false);
        setupFabAnimations();
        // The adapter must exist before the load starts, because onLoadDataSuccess calls
        // mAdapter.notifyDataSetChanged in edit mode.
        setupRecyclerView();
        startLoadNature(false);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        HolmesApplication.trackerScreen(getActivity(), "Classificar");
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if(actionBar != null){
            // In workflow mode the title is the selected action's name, passed as an intent extra;
            // otherwise it is the fixed classify screen string.
            actionBar.setTitle(mIsWorkflow ? getActivity().getIntent().getStringExtra("ACTION_SELECTED_INTENT_KEY") : getString(R.string.screen_classify));
        }
    }

    private void setupSwipeRefresh() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The manager is emptied and the list redrawn empty before the reload with refresh
                // set to true. The spinner is stopped at once because the modal progress dialog
                // from startLoadNature shows the load instead.
                mClassificationManager.clear();
                mAdapter.notifyDataSetChanged();
                startLoadNature(true);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Opens a non-cancelable progress dialog that only onLoadDataSuccess or onLoadDataError
     * dismiss; the manager reports back to this fragment through ClassificationManagerListener.
     */
    private void startLoadNature(Boolean refresh) {
        mProgressDialog = new MaterialDialog.Builder(getActivity()).autoDismiss(false).cancelable(false).title(R.string.frag_classify_progress_title).content(R.string.frag_classify_progress_message).progress(true, 0).show();
        mClassificationManager.loadClassificationData(this, refresh);
    }

    private void setupRecyclerView(){
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Workflow mode fills the list asynchronously from the server, and edit mode fills it
        // synchronously from the JSON preview in the intent. Create mode binds an adapter to
        // whatever the manager loads.
        if(mIsWorkflow){
            try {
                loadInfoToList();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if(mIsEditClassification){
            // Starts from an empty DocumentPreview so the field is not null when the JSON parse
            // below fails.
            mDocumentPreview = new DocumentPreview();
            String documentPreview = getActivity().getIntent().getStringExtra("EDIT_CLASSIFICATION_DOCUMENT_PREVIEW_INTENT_KEY");
            try {
                mDocumentPreview = new ObjectMapper().readValue(documentPreview, DocumentPreview.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The manager is filled only when the preview carries a nature; the false and null
            // arguments mark this as a non-workflow mount with no action.
            if(mDocumentPreview.getNatureName() != null) {
                mClassificationManager.mountClassifyInTheManager(mDocumentPreview, false, null, getActivity());
            }
            mAdapter = new ClassifyDocumentAdapter(mClassificationManager, false, this);
            mRecyclerView.setAdapter(mAdapter);
            mFloatingButton.hide(true);
            // A preview that is already complete makes the confirm button appear right away.
            validateForm();
        } else {
            mAdapter = new ClassifyDocumentAdapter(mClassificationManager, false, this);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private void loadInfoToList() throws IOException {
        final MaterialDialog progressDialog = new MaterialDialog.Builder(getActivity()).autoDismiss(false).cancelable(false).title(R.string.frag_classify_progress_title).content(R.string.frag_action_workflow_textview_step_progress_dialog_message).progress(true, 0).show();
        // Falls back to 0 when the intent carries no document id.
        Long documentId = getActivity().getIntent().getLongExtra("DOCUMENT_ID_INTENT_KEY", 0);
        // Kept in a field because the confirm handler later sends mActionWorkflow.getId().
        mActionWorkflow = new ObjectMapper().readValue(getActivity().getIntent().getStringExtra("ACTION_WORKFLOW_INTENT_KEY"), ActionWorkflow.class);
        // On error only the dialog is dismissed, so the list stays without an adapter and item
        // callbacks cannot occur.
        new DocumentPreviewClassificationService().getDocumentClassification(documentId, new IServiceResponse<DocumentPreview>() {
            @Override
            public void onSuccess(DocumentPreview response) {
                progressDialog.dismiss();
                // mIsWorkflow is always true on this path, so the manager mounts the items for the
                // given action.
                mClassificationManager.mountClassifyInTheManager(response, mIsWorkflow, mActionWorkflow, getActivity());
                mAdapter = new ClassifyDocumentAdapter(mClassificationManager, mIsWorkflow, ClassifyDocumentFragment.this);
                mRecyclerView.setAdapter(mAdapter);
                validateForm();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
            }
        });
    }

    private void setupFabAnimations() {
        mFloatingButton.setShowAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.show_from_bottom_menu));
        mFloatingButton.setHideAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.hide_to_bottom_menu));
    }

    /**
     * Value picked in the open single-choice dialog. It is reset to null when the dialog opens and
     * on every filter change, and null makes OK do nothing.
     */
    private CharSequence mItemSingleSelectedInDialog;
    /**
     * Id reported by the list adapter for the picked row, used only by the nature dialog; -1 means
     * nothing is picked.
     */
    private Integer mNatureSelectedInDialog;
    /**
     * Checked values of the open multi-choice dialog, replaced as a whole by the adapter on each
     * checkbox click.
     */
    private List<CharSequence> mItemMultiSelectedInDialog;

    private ClassificationManager mClassificationManager = new ClassificationManager();
    private View mView;
    private LinearLayoutManager mLayoutManager;
    private ActionWorkflow mActionWorkflow;
    private Boolean mIsWorkflow;
    private Boolean mIsEditClassification;
    private DocumentPreview mDocumentPreview;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items the activity added, and adds the sync menu only in workflow or edit mode.
        menu.clear();
        if(mIsWorkflow||mIsEditClassification) {
            inflater.inflate(R.menu.menu_sync, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu_close acts as the back button; the event still goes to super, and its result is
        // what gets returned.
        if(item.getItemId() == R.id.menu_close){
            getActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Create-mode path. Validation reports back through the listener. On success the builder takes
     * the manager's data before both are cleared, and the host must be a MainActivity for the
     * final cast.
     */
    @OnClick(R.id.frag_floating_button)
    public void createDocumentPressed(View view){
        mProgressDialog = new MaterialDialog.Builder(getActivity()).autoDismiss(false).cancelable(false).title(R.string.frag_classify_progress_title).content(R.string.frag_classify_progress_validating).progress(true, 0).show();
        mClassificationManager.validate(new ClassificationManager.ValidateListener() {
            @Override
            public void validateSuccess() {
                mProgressDialog.dismiss();
                DocumentBuilder builder = DocumentBuilder.getInstance(getActivity());
                // classificationData is read before mClassificationManager.clear, which would
                // otherwise leave nothing to build from.
                builder.setClassificationData(mClassificationManager.classificationData());
                builder.build();
                mClassificationManager.clear();
                DocumentBuilder.clear(getActivity());
                HolmesApplication.trackerActionEvent(getActivity(), "Criou documento");
                ((MainActivity)getActivity()).clearBackstackAndOpenSync();
            }

            @Override
            public void validateError() {
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), "Falha na validação", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void openNatureDialog(final ClassificationItem item){

        // With -1, pressing OK without picking a nature leaves the items unchanged.
        mNatureSelectedInDialog = -1;

        View view = getActivity().getLayoutInflater().inflate(R.layout.material_dialog_list, null);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(R.string.frag_classify_nature)
                .negativeText(R.string.dialog_negative_button)
                .positiveText(R.string.dialog_positive_button)
                .customView(view, false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if(mNatureSelectedInDialog > -1) {
                            // Rebuilds the item list for the chosen nature, then redraws every
                            // row, because the set of fields changes with the nature.
                            mClassificationManager.mountClassificationItems(mNatureSelectedInDialog);
                            mAdapter.notifyDataSetChanged();
                            validateForm();
                        }
                    }
                });

        // The nature item's current value is passed so that its row starts selected.
        CharSequence[] possibilities = mClassificationManager.getNatures();
        mountTheListSingleSelection(builder.build(), possibilities, item.getValue());
    }

    @Override
    public void onLoadDataSuccess() {
        // In edit mode the adapter was bound before the data arrived, so the rows are refreshed
        // and completeness is rechecked here. In other modes only the dialog is closed.
        if(mIsEditClassification){
            mAdapter.notifyDataSetChanged();
            validateForm();
        }
        mProgressDialog.dismiss();
    }

    @Override
    public void onLoadDataError(String message) {
        // The error message is not shown, and the list keeps whatever the manager holds.
        mProgressDialog.dismiss();
    }

    @Override
    public void onDocumentItemSelected(Integer position) {
        // The mode flag is passed so the manager maps the adapter position to the right item for
        // workflow or normal lists.
        ClassificationItem item = mClassificationManager.getItem(position, mIsWorkflow);
        // Types without a case here do nothing on tap; typed text arrives through
        // onTextChangedOnItem instead.
        switch (item.getProperty().getType()) {
            case NATURE:
                openNatureDialog(item);
                break;
            case DATE:
                showDatePicker(item, position);
                break;
            case LIST:
                showSingleSelectorList(item, position);
                break;
            case MULTI:
                showMultiSelectorList(item, position);
                break;
        }
    }

    private void showDatePicker(final ClassificationItem item, final int position) {
        // The picker opens on the item's stored date, or on today when the item has none.
        Calendar now = Calendar.getInstance();
        Date valueDate =  item.getValueDate();
        if(valueDate != null){
            now.setTime(valueDate);
        }
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar date = Calendar.getInstance();
                // The picker's month is zero-based like Calendar's; monthOfYear 2 with dayOfMonth
                // 5 is stored as "05/03/" followed by the year.
                date.set(year, monthOfYear, dayOfMonth);
                Date value = date.getTime();
                // Stored as day/month/year text; the confirm handler passes DATE values through
                // DateUtil.formateDateUS before sending them.
                SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

                item.setValue(fmt.format(value));
                // Only this row is redrawn, since a date does not affect other items.
                mAdapter.notifyItemChanged(position);
                validateForm();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.setThemeDark(false);
        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    private void showSingleSelectorList(final ClassificationItem item, final int position) {
        MaterialDialog dialog;

        View view = getActivity().getLayoutInflater().inflate(R.layout.material_dialog_list, null);

        // Replaces the item's property with the manager's copy for the same id before its values
        // are read.
        item.setProperty(mClassificationManager.getPropertyById(item.getProperty().getPropertyId()));
        String[] items;

        // A dependent list offers only the values valid for the parent's current value, which the
        // manager looks up by parent id.
        if (item.hasParent()) {
            String parentValue = mClassificationManager.getParentValue(item.getParentId());
            items = item.propertyValues(parentValue);
        } else {
            items = item.propertyValues();
        }

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(item.getProperty().getName())
                .negativeText(R.string.dialog_negative_button)
                .positiveText(R.string.dialog_positive_button)
                .customView(view, false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if(mItemSingleSelectedInDialog != null) {
                            // Only a changed value is written, and only then is restoreParentValue
                            // run for this property; every row is redrawn, so an emptied child
                            // shows it. The form is revalidated either way.
                            if (!mItemSingleSelectedInDialog.toString().equals(item.getValue())) {
                                item.setValue(mItemSingleSelectedInDialog.toString());
                                // After a change, restoreParentValue runs for this property.
                                mClassificationManager.restoreParentValue(item.getProperty().getPropertyId());
                                mAdapter.notifyDataSetChanged();
                            }
                            validateForm();
                        }
                    }
                });

        dialog = builder.build();
        // The current value is passed so its radio button starts checked.
        mountTheListSingleSelection(dialog, items, item.getValue());
    }

    private void showMultiSelectorList(final ClassificationItem item, final int position) {
        MaterialDialog dialog;
        MaterialDialog.Builder builder;
        View view = getActivity().getLayoutInflater().inflate(R.layout.material_dialog_list, null);

        // Same property refresh as the single list, so the offered values come from the manager.
        item.setProperty(mClassificationManager.getPropertyById(item.getProperty().getPropertyId()));

        CharSequence[] list = item.propertyValues();

        builder = new MaterialDialog.Builder(getActivity())
                .title(item.getProperty().getName())
                .positiveText(R.string.dialog_positive_button)
                .negativeText(R.string.dialog_negative_button)
                .customView(view, false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // A new empty list is set when the dialog opens, so pressing OK without
                        // touching a checkbox, or with none checked, keeps the old value.
                        if (mItemMultiSelectedInDialog.size() > 0) {
                            String selected = TextUtils
                                    .join(", ", mItemMultiSelectedInDialog);
                            item.setValue(selected);
                            mAdapter.notifyItemChanged(position);


                            validateForm();
                        }
                    }
                });

        dialog = builder.build();
        mountTheListMultiSelection(dialog, list, item.getValue());
    }

    @Override
    public void onTextChangedOnItem(Integer position, String text) {
        // Typed text is written straight into the item and the form is rechecked on each change.
        ClassificationItem item = mClassificationManager.getItem(position, mIsWorkflow);

        item.setValue(text);
        Log.d("TES", "Change: " + text);
        validateForm();
    }

    private void mountTheListSingleSelection(final MaterialDialog _materialDialog, final CharSequence[] _items, final String _selectedValue) {

        // Cleared so that a pick from an earlier dialog cannot be applied by this one.
        mItemSingleSelectedInDialog = null;

        // Without the custom view the dialog is still shown, but with no list or filter.
        if (_materialDialog.getCustomView() != null) {
            ListView listView = (ListView) _materialDialog.getCustomView().findViewById(R.id.frag_classify_listview_material_dialog);
            final MaterialDialogSingleSelectorListViewAdapter adapter = new MaterialDialogSingleSelectorListViewAdapter(getActivity(), _items, _selectedValue, new MaterialDialogSingleSelectorListViewAdapter.IMaterialDialogListViewAdapter() {
                @Override
                public void clickInRadioButton(CharSequence value, int valueId) {
                    mItemSingleSelectedInDialog = value;
                    // Both fields are set on every pick; only the nature dialog reads the id.
                    mNatureSelectedInDialog = valueId;
                }
            });
            listView.setAdapter(adapter);

            EditText editText = (EditText) _materialDialog.getCustomView().findViewById(R.id.frag_classify_edittext_material_dialog);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // The query is trimmed and passed through StringUtils.removeAccent. Each entry
                    // is lowercased and passed through removeAccent too, and an entry stays
                    // visible when it contains the lowercased query.
                    CharSequence filterableString = StringUtils.removeAccent(s.toString().trim());
                    if (filterableString.toString().length() > 0) {
                        // getItems is the visible list and getAllItems the full set; filtering
                        // rebuilds the visible list from the full one.
                        adapter.getItems().clear();

                        for (CharSequence a : adapter.getAllItems()) {
                            String newA = StringUtils.removeAccent(a.toString().toLowerCase());

                            if (newA.contains(filterableString.toString().toLowerCase())) {
                                adapter.getItems().add(a);
                            }
                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        // An empty or blank query restores every entry.
                        adapter.getItems().clear();
                        Collections.addAll(adapter.getItems(), adapter.getAllItems());

                        adapter.notifyDataSetChanged();
                    }
                    // Any filter change drops the current pick, so OK does nothing until a row is
                    // chosen again.
                    adapter.deselectRadioButton();
                    mItemSingleSelectedInDialog = null;
                    mNatureSelectedInDialog = -1;
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        _materialDialog.show();
    }

    private void mountTheListMultiSelection(final MaterialDialog _materialDialog, final CharSequence[] _items, final String _selectedValue) {
        // A stored value such as "A, B" is split back into its parts to pre-check them; a null
        // value pre-checks nothing.
        String[] selected = null;
        if(_selectedValue != null){
            selected = TextUtils.split(_selectedValue, ", ");
        }

        mItemMultiSelectedInDialog = new ArrayList<CharSequence>();

        if (_materialDialog.getCustomView() != null) {
            ListView listView = (ListView) _materialDialog.getCustomView().findViewById(R.id.frag_classify_listview_material_dialog);
            final MaterialDialogMultiSelectorListViewAdapter adapter = new MaterialDialogMultiSelectorListViewAdapter(getActivity(), _items, selected, new MaterialDialogMultiSelectorListViewAdapter.IMaterialDialogListViewAdapter() {
                @Override
                public void clickInCheckBox(List<CharSequence> values) {
                    mItemMultiSelectedInDialog = values;
                }
            });
            listView.setAdapter(adapter);

            EditText editText = (EditText) _materialDialog.getCustomView().findViewById(R.id.frag_classify_edittext_material_dialog);
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Same filter as the single list, but the checked list is kept, so choices
                    // survive filtering.
                    CharSequence filterableString = StringUtils.removeAccent(s.toString().trim());
                    if (filterableString.toString().length() > 0) {
                        adapter.getItems().clear();

                        for (CharSequence a : adapter.getAllItems()) {
                            String newA = StringUtils.removeAccent(a.toString().toLowerCase());

                            if (newA.contains(filterableString.toString().toLowerCase())) {
                                adapter.getItems().add(a);
                            }
                        }

                        adapter.notifyDataSetChanged();

                    } else {
                        adapter.getItems().clear();
                        Collections.addAll(adapter.getItems(), adapter.getAllItems());

                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        _materialDialog.show();
    }

    private View.OnClickListener clickButtonConfirmActionWorkflowOrEditClassification(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final MaterialDialog progressDialog = new MaterialDialog.Builder(getActivity()).autoDismiss(false).cancelable(false).title(R.string.frag_classify_progress_title).content(R.string.activity_document_preview_info_loading).progress(true, 0).show();
                Long idNature;
                // 0 is sent as the nature id when no nature is selected.
                if (mClassificationManager.getNatureIdSelected() != null) {
                    idNature = mClassificationManager.getNatureIdSelected();
                } else {
                    idNature = 0L;
                }
                // Falls back to 0 when missing; the edit branch uses the preview's document id
                // instead.
                Long documentId = getActivity().getIntent().getLongExtra("DOCUMENT_ID_INTENT_KEY", 0);
                // Runs before the loop so the loop reads the item values as this call leaves them.
                mClassificationManager.replaceValueCurrency();
                // Keyed by property id as text. Each key can hold several values, and insertion
                // order is kept.
                MultiValueMap<String, Object> classification = new LinkedMultiValueMap<>();
                String comment = "";

                for(int i=0; i<mClassificationManager.getItems().size();i++) {
                    // Empty and null values are not sent at all.
                    if (mClassificationManager.getItems().get(i).getValue() != null && mClassificationManager.getItems().get(i).getValue().length() > 0) {
                        // In workflow mode, the comment item is found by its display name,
                        // the string resource, and is kept out of the property map. Renaming that
                        // resource changes which item matches.
                        if(mIsWorkflow && mClassificationManager.getItems().get(i).getProperty().getName().equals(getString(R.string.classification_manager_comment))) {
                            comment = mClassificationManager.getItems().get(i).getValue();
                        } else {
                            String propertyId = mClassificationManager.getItems().get(i).getProperty().getPropertyId().toString();
                            // A multi value is split back into separate entries; "A, B" adds "A"
                            // and "B" under the same property id.
                            if (mClassificationManager.getItems().get(i).getProperty().getType() == ClassiticationPropertyType.MULTI) {
                                String data[] = TextUtils.split(mClassificationManager.getItems().get(i).getValue(), ", ");
                                for (String item : data) {
                                    classification.add(propertyId, item);
                                }
                            } else if(mClassificationManager.getItems().get(i).getProperty().getType() == ClassiticationPropertyType.DATE){
                                classification.add(propertyId,  DateUtil.formateDateUS(mClassificationManager.getItems().get(i).getValue()));
                            } else {
                                classification.add(propertyId, mClassificationManager.getItems().get(i).getValue());
                            }
                        }
                    }
                }
                new Document().setClassification(classification);
                if (mIsWorkflow) {
                    progressDialog.setContent(R.string.frag_action_workflow_textview_step_progress_dialog_message_in_adapter);
                    // Sends the map, document id, action id and comment. On success the static
                    // flag on ActionWorkflowFragment is set before the activity finishes; on error
                    // a toast is shown and the screen stays open.
                    new ActionSelectedWorkflowTask(classification, documentId, mActionWorkflow.getId(), comment, new IServiceResponse<Boolean>() {
                        @Override
                        public void onSuccess(Boolean response) {
                            progressDialog.dismiss();
                            ActionWorkflowFragment.isActionWasSuccessfully = true;
                            getActivity().finish();
                            Toast.makeText(getActivity(), R.string.frag_action_workflow_action_executed, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onError(String message) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), R.string.frag_action_workflow_action_error, Toast.LENGTH_LONG).show();
                        }
                    }).execute();
                } else if(mIsEditClassification){
                    progressDialog.setContent(R.string.frag_classify_progress_dialog_message);
                    // The preview's document id string must parse as a long; a non-numeric id
                    // throws NumberFormatException before the task is created.
                    new EditClassificationTask(classification, Long.parseLong(mDocumentPreview.getDocumentId()), idNature, new IServiceResponse<Boolean>() {
                        @Override
                        public void onSuccess(Boolean response) {
                            progressDialog.dismiss();
                            // Smart folders are refreshed after a successful edit, before
                            // returning to the previous screen.
                            SmartFoldersManager.getInstance().refreshSmartFolders(getContext(), null);
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onError(String message) {
                            progressDialog.dismiss();
                            Toast.makeText(getActivity(), R.string.frag_classify_message_error_edit_classification, Toast.LENGTH_LONG).show();
                        }
                    }).execute();
                    Log.i("script", "mIsEditClassification: " + mIsEditClassification);
                }
            }
        };
    }

    private void validateForm(){
        // The isHidden checks mean repeated calls, one per keystroke, only animate when visibility
        // actually needs to change.
        if(mClassificationManager.isComplete()){
            if(mFloatingButton.isHidden()){
                mFloatingButton.show(true);
            }
        } else {
            if(!mFloatingButton.isHidden()) {
                mFloatingButton.hide(true);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard of the focused view when the fragment pauses.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
