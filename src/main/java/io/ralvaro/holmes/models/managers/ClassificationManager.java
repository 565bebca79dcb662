/*
 * Builds the form fields for classifying a document and turns the filled values into the request
 * body sent for validation. Classification data (natures and property definitions) comes from
 * ClassificationService's stored copy or is fetched in the background for the user's company. A
 * nature is then chosen, by position or by the document's nature id, and each of its properties
 * becomes a ClassificationItem; for a workflow step, each workflow property does instead. mData,
 * mItems, mNatureSelected and mActionWorkflow are shared state, so data must be loaded before
 * items are built, and a nature must be selected before classificationData or getNatureIdSelected
 * is called. Adapters read rows through itemsCount and getItem, where a synthetic nature row sits
 * at position 0 unless withoutNature is set.
 */
package io.ralvaro.holmes.models.managers;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.enums.ClassiticationPropertyType;
import io.ralvaro.holmes.models.data.ActionWorkflow;
import io.ralvaro.holmes.models.data.ActionWorkflowProperties;
import io.ralvaro.holmes.models.data.Classification;
import io.ralvaro.holmes.models.data.ClassificationItem;
import io.ralvaro.holmes.models.data.ClassificationNature;
import io.ralvaro.holmes.models.data.ClassificationNatureProperty;
import io.ralvaro.holmes.models.data.ClassificationProperty;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.models.data.Value;
import io.ralvaro.holmes.rest.ClassificationService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class ClassificationManager {

    /**
     * Natures and property definitions last loaded; null until a stored copy or a fetch result is
     * set.
     */
    private Classification mData;

    /**
     * Form fields in display order. The list is rebuilt, not appended to, each time a nature is
     * mounted or clear runs.
     */
    private List<ClassificationItem> mItems = new ArrayList<>();

    /**
     * Workflow step whose properties and comment flag shape the form. It is set only by
     * mountClassifyInTheManager and may be null.
     */
    private ActionWorkflow mActionWorkflow;

    /**
     * The nature the items came from. It is null after clear, and isComplete then reports false.
     */
    private ClassificationNature mNatureSelected;

    public boolean hasCommentInFormWorkflow(){
        return mActionWorkflow != null && mActionWorkflow.getComment();
    }

    public interface ClassificationManagerListener {
        void onLoadDataSuccess();
        void onLoadDataError(String errorMsg);
    }

    public List<ClassificationItem> getItems() {
        return mItems;
    }

    /**
     * Este método Retorna a natureza preecnhida
     */
    public ClassificationNature mountClassifyInTheManager(final DocumentPreview dp, boolean isWorkflow, ActionWorkflow actionWorkflow, final Context context){

        // Stored first because mountClassificationItems and the comment item both read it.
        this.mActionWorkflow = actionWorkflow;

        // With stored data, the nature is selected before this method returns. Otherwise selection
        // runs in the load callback after the return, and a load error leaves the state unchanged.
        mData = (new ClassificationService()).getLastClassificationData();

        if(mData == null){
            loadClassificationData(new ClassificationManagerListener() {
                @Override
                public void onLoadDataSuccess() {
                    selectNatureOfWorkflow(dp, isWorkflow, context);
                }

                @Override
                public void onLoadDataError(String errorMsg) {

                }
            });
        }else{
            selectNatureOfWorkflow(dp, isWorkflow, context);
        }

        return mNatureSelected;
    }

    private void selectNatureOfWorkflow(DocumentPreview dp, boolean isWorkflow, Context context) {
        // Ids are Long objects, so they are compared by long value. Each match remounts the items,
        // so with duplicate ids the last match wins.
        for (int i = 0; i < mData.getNatures().length; i++) {
            if (mData.getNatures()[i].getNatureId().longValue() == dp.getNatureId().longValue()) {
                mNatureSelected = mData.getNatures()[i];
                mountClassificationItems(dp, isWorkflow, context);
            }
        }
    }

    public void loadClassificationData(final ClassificationManagerListener listener) {
        loadClassificationData(listener, false);
    }

    /**
     * mData is set from the stored copy first, so it is usable while a forced reload is still
     * running.
     */
    public void loadClassificationData(final ClassificationManagerListener listener, Boolean forceReload) {
        mData = (new ClassificationService()).getLastClassificationData();

        if (forceReload || mData == null) {
            (new AsyncTask<Void, Void, Classification>() {
                @Override
                protected Classification doInBackground(Void... params) {
                    return (new ClassificationService()).getClassificationData(AuthManager.getUserCompany());
                }

                @Override
                protected void onPostExecute(Classification result) {
                    // A failed fetch sets mData to null, replacing the stored copy read above, and
                    // reports an error.
                    mData = result;
                    if(listener != null){
                        if (mData == null) {
                            listener.onLoadDataError("");
                        } else {
                            listener.onLoadDataSuccess();
                        }
                    }
                }
            }).execute();
        } else {
            if(listener != null){
                listener.onLoadDataSuccess();
            }
        }
    }

    /**
     * One name per nature, in mData's order, so a picked index can go straight to
     * mountClassificationItems(int). The array is empty when no data is loaded.
     */
    public CharSequence[] getNatures() {
        CharSequence[] values = (mData != null) ? new CharSequence[mData.getNatures().length] : new CharSequence[0];

        for (int i = 0; i < values.length; i++) {
            values[i] = mData.getNatures()[i].getName();
        }

        return values;
    }

    public ClassificationProperty getPropertyById(Long id) {
        return getClassificationPropertyById(id);
    }

    /**
     * Used when the user picks a nature by position. It builds items with no values, one per
     * nature property that has a definition in mData, in the nature's order. Properties without a
     * definition are skipped.
     */
    public void mountClassificationItems(int pos) {
        mNatureSelected = mData.getNatures()[pos];

        mItems = new ArrayList<>();
        for (int i = 0; i < mNatureSelected.getProperties().length; i++) {
            ClassificationNatureProperty natureProperty = mNatureSelected.getProperties()[i];
            for (ClassificationProperty property : mData.getProperties()) {
                if (property.getPropertyId().equals(natureProperty.getPropertyId())) {
                    ClassificationItem item = new ClassificationItem();
                    item.setProperty(property);
                    item.setRequired(natureProperty.getRequired());
                    item.setFilter(natureProperty.getFilter());
                    mItems.add(item);
                    break;
                }
            }
        }
    }

    /**
     * A workflow form takes its fields from the step instead of the nature. A comment item is
     * added last when the step asks for one.
     */
    private void mountClassificationItems(DocumentPreview dp, boolean isWorkflow, Context context) {
        mItems = new ArrayList<>();
        if(isWorkflow){
            mItems.addAll(getClassificationItems(dp, mActionWorkflow));
        }else{
            mItems.addAll(getClassificationItems(dp, mNatureSelected));
        }
        if(mActionWorkflow != null && mActionWorkflow.getComment()){
            mItems.add(getNewCommentItem(context));
        }
    }

    /**
     * Keeps every nature property and prefills each item from dp by property name.
     */
    private List<ClassificationItem> getClassificationItems(DocumentPreview dp, ClassificationNature classifyNature){
        List<ClassificationItem> items = new ArrayList<>();
        ClassificationNatureProperty[] properties = classifyNature.getProperties();

        for (ClassificationNatureProperty property : properties) {
            ClassificationItem item = toClassificationItem(property);
            item.setValue(getPropertyValue(dp, item.getProperty().getName()));
            items.add(item);
        }

        return items;
    }

    /**
     * Workflow properties are not looked up in mData. Each one becomes a standalone property built
     * from the step.
     */
    private List<ClassificationItem> getClassificationItems(DocumentPreview dp, ActionWorkflow classifyWorkflow){
        List<ClassificationItem> items = new ArrayList<>();
        for (ActionWorkflowProperties nwp : classifyWorkflow.getProperties()) {
            ClassificationItem item = toClassificationItem(nwp);
            item.setValue(getPropertyValue(dp, nwp.getName()));
            items.add(item);
        }
        return items;
    }

    /**
     * The comment item has a name but no property id, which is how classificationData leaves it
     * out.
     */
    private ClassificationItem getNewCommentItem(Context context) {
        ClassificationItem  classificationItem = new ClassificationItem();
        ClassificationProperty property =  new ClassificationProperty();
        property.setName(context.getString(R.string.classification_manager_comment));
        classificationItem.setRequired(false);
        classificationItem.setProperty(property);
        return classificationItem;
    }

    @NonNull
    private ClassificationItem toClassificationItem(final ClassificationNatureProperty property) {
        ClassificationItem item = new ClassificationItem();
        item.setProperty(getClassificationPropertyById(property.getPropertyId()));
        item.setFilter(property.getFilter());
        item.setRequired(property.getRequired());
        return item;
    }

    @NonNull
    private ClassificationItem toClassificationItem(final ActionWorkflowProperties wp) {
        ClassificationProperty property = new ClassificationProperty();
        property.setPropertyId(wp.getId());
        property.setName(wp.getName());
        property.setType(wp.getPropertyType());
        ClassificationItem item = new ClassificationItem();
        item.setProperty(property);
        // Every workflow field is required, whatever the step's settings.
        item.setRequired(true);
        return item;
    }

    private ClassificationProperty getClassificationPropertyById(Long id) {
        for (ClassificationProperty property : mData.getProperties()) {
            if (property.getPropertyId().equals(id)) {
                return property;
            }
        }
        return null;
    }

    /**
     * Exact name match; the first hit wins. A missing value gives an empty string, so prefilled
     * items never hold null.
     */
    private String getPropertyValue(DocumentPreview dp, String propertyName) {
        for (Value value : dp.getValues()) {
            if (value.getPropertyName().equals(propertyName)) {
                return value.getPropertyValue();
            }
        }
        return "";
    }

    /**
     * Adds one row for the synthetic nature field unless withoutNature is set; for example, 3
     * items give 4.
     */
    public int itemsCount(boolean withoutNature) {
        return mItems.size() + ((withoutNature)? 0: 1);
    }

    /**
     * Row 0 is a nature field built fresh on each call, with the selected nature's name as its
     * value. Other rows shift by one, so position 2 maps to mItems index 1.
     */
    public ClassificationItem getItem(Integer pos, boolean withoutNature) {
        if (pos == 0 && !withoutNature) {
            ClassificationItem item = new ClassificationItem();
            ClassificationProperty property = new ClassificationProperty();
            property.setType(ClassiticationPropertyType.NATURE);
            property.setName("Natureza");
            item.setProperty(property);
            item.setRequired(true);
            item.setValue((mNatureSelected != null) ? mNatureSelected.getName() : "");
            return item;
        }

        return mItems.get(pos - ((withoutNature)? 0:1));
    }

    /**
     * A nature with no properties is complete once selected. Otherwise the list must be non-empty
     * and every item must report isOk.
     */
    public boolean isComplete() {
        if (mNatureSelected == null) {
            return false;
        }

        if (mNatureSelected.getProperties().length > 0) {
            if (mItems == null || mItems.size() == 0) {
                return false;
            } else {
                for (ClassificationItem c : mItems) {
                    if (!c.isOk()) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public MultiValueMap<String, Object> classificationData() {
        MultiValueMap<String, Object> data = new LinkedMultiValueMap<>();

        for (ClassificationItem i : mItems) {
            // O item de comentário do workflow não tem id de propriedade: vai como mensagem, não como campo.
            if(i.getValue() != null && i.getValue().length() != 0 && i.getProperty().getPropertyId() != null){
                // Dates entered as dd/MM/yyyy are sent as yyyyMMdd. A value that fails to parse is
                // left out of the request and only logged.
                if(i.getProperty().getType() ==  ClassiticationPropertyType.DATE ){
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        Date date = formatter.parse(i.getValue());
                        SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
                        data.add(i.getProperty().getPropertyId().toString(), myFormat.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }  else if (i.getProperty().getType() == ClassiticationPropertyType.MULTI) {
                    // Multi-select values are one comma-separated string. Each part becomes its
                    // own entry under the same key, so "a, b" sends a and b.
                    String[] values = i.getValue().replace(", ", ",").split(",");
                    for (int j = 0; j < values.length; j++) {
                        data.add(i.getProperty().getPropertyId().toString(), values[j]);
                    }
                } else {
                    data.add(i.getProperty().getPropertyId().toString(), i.getValue());
                }
            }
        }

        // natureId is always added, so a nature must be selected before this is called.
        data.add("natureId", mNatureSelected.getNatureId().toString());
        return data;
    }

    public void clear() {
        mNatureSelected = null;
        mItems = new ArrayList<>();
    }

    /**
     * Finds the value of the field another field depends on, by property id; returns null when no
     * item matches.
     */
    public String getParentValue(Long id) {
        for (ClassificationItem item : mItems) {
            if (item.getProperty().getPropertyId().equals(id)) {
                return item.getValue();
            }
        }
        return null;
    }

    /**
     * Empties every item whose parent id is itemId, so fields that depend on that item lose their
     * values.
     */
    public void restoreParentValue(Long itemId) {
        for (ClassificationItem item : mItems) {
            if (itemId.equals(item.getParentId()))  {
                item.setValue("");
            }
        }
    }

    public interface ValidateListener {
        void validateSuccess();
        void validateError();
    }

    public void validate(final ValidateListener listener) {
        // Runs before the request body is built on the background thread. It rewrites the stored
        // item values, not a copy.
        replaceValueCurrency();
        (new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                return (new ClassificationService()).validate(classificationData());
            }

            @Override
            protected void onPostExecute(Boolean result) {
                if (listener != null) {
                    if (result) {
                        listener.validateSuccess();
                    } else {
                        listener.validateError();
                    }
                }
            }
        }).execute();
    }

    public Long getNatureIdSelected() {
        return this.mNatureSelected.getNatureId();
    }

    public void replaceValueCurrency() {
        for(int i=0; i < mItems.size(); i++) {
            if(mItems.get(i) != null && mItems.get(i).getProperty() != null && mItems.get(i).getValue() != null) {
                // Only currency fields change, and every comma becomes a dot, so "10,50" becomes
                // "10.50".
                if (mItems.get(i).getProperty().getType() == ClassiticationPropertyType.CURRENCY && mItems.get(i).getValue().contains(",")) {
                    mItems.get(i).setValue(mItems.get(i).getValue().replace(",", "."));
                }
            }
        }
    }
}
