/*
 * Wraps one ClassificationProperty with the user's entry: whether it is required, the value as
 * text, an optional filter of allowed values and the last parent value used. setValue normalizes
 * currency input. isOk and formattedName support the display of required fields. The
 * propertyValues methods build the option lists that getSelectedIndex and getSelectedListIndex
 * search. For child properties, propertyValues(String) must run before getSelectedIndex, because
 * it stores the parent value that getSelectedIndex reuses.
 */
package io.ralvaro.holmes.models.data;

import android.text.InputType;

import io.ralvaro.holmes.enums.ClassiticationPropertyType;
import io.ralvaro.holmes.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Classe de dados que representa um item da classificação
 */
public class ClassificationItem {

    /**
     * Returned by getSelectedIndex when the value is empty or is not in the option list.
     */
    private static final int NOTHING_SELECTED = -1;

    public static final int PARENT_NONE = -1;

    private ClassificationProperty property;
    private Boolean required;
    private String value;
    private String[] filter;
    /**
     * Set only by propertyValues(String). getSelectedIndex passes it back in to rebuild the same
     * filtered list.
     */
    private String parentValue;

    public ClassificationProperty getProperty() {
        return property;
    }

    public void setProperty(ClassificationProperty property) {
        this.property = property;
    }

    public Boolean getRequired() {
        return required;
    }

    public void setRequired(Boolean required) {
        this.required = required;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;

        // Without a property type, the raw value is kept unchanged.
        if (property == null || property.getType() == null) return;

        if(property.getType() == ClassiticationPropertyType.CURRENCY) {
            String v = value.replace(",", ".");
            // Comma and dot both count as the decimal mark. The replacement keeps the length, so
            // the index found in v also applies to the original value.
            int index = v.indexOf(".");

            // Truncate to two decimal places
            if (index >= 0 && v.length() > index + 2) {
                // For example, "12,345" gives index 2 and becomes "12,34".
                this.value = value.substring(0, index + 3);
            }
            // Pad with zeros up to two decimal places
            else {
                int decimal = index;
                // Appends zeros until two digits follow the mark: "12.5" becomes "12.50" and "12,"
                // becomes "12,00". With no mark the index is -1 and nothing is added.
                while (decimal >= 0 && this.value.length() <= decimal + 2) {
                    this.value += "0";
                }
            }
        }

    }

    public String[] getFilter() {
        return filter;
    }

    public void setFilter(String[] filter) {
        this.filter = filter;
    }

    // Methods

    public Boolean isOk() {
        // True when the item is optional, or when it is required and has a non-empty value.
        return (required && value != null && value.length() > 0) || !required;
    }

    public String formattedName() {
        if (property == null || property.getName() == null) return "";
        // The asterisk marks required properties in the displayed name.
        return required ? property.getName() + " *" : property.getName();
    }

    public Boolean hasParent() {
        return property.getParentId() != null;
    }

    public Long getParentId() {
        return property.getParentId();
    }

    public String formattedValue() {
        if (value == null || value.length() == 0) return "";
        if (property == null || property.getType() == null) return value;

        switch (property.getType()) {
            case CURRENCY:  return value;
            case DATE:      return DateUtil.formatDate(value);
            default:        return value;
        }
    }

    public Boolean hasButtonAction() {
        if (property == null || property.getType() == null) return false;
        return (property.getType() == ClassiticationPropertyType.DATE ||
                property.getType() == ClassiticationPropertyType.LIST ||
                property.getType() == ClassiticationPropertyType.MULTI) ||
                property.getType() == ClassiticationPropertyType.NATURE;
    }

    public int inputType() {
        ClassiticationPropertyType type = property.getType();
        // The switch has only a default branch, so every property type gets plain text input with
        // suggestions turned off.
        switch (type) {
            default:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        }
    }

    public String[] propertyValues() {
        // A non-empty filter replaces the property's own values. For example, the filter {"A","B"}
        // yields exactly those two strings.
        Boolean hasFilder = filter != null && filter.length > 0;
        String[] values = new String[hasFilder ? filter.length : property.getPropertyValues().length];
        for (int i = 0; i < values.length; i++) {
            values[i] = hasFilder ? filter[i] : property.getPropertyValues()[i].getValue();
        }
        return values;
    }

    public String[] propertyValues(String parentValue) {
        this.parentValue = parentValue;
        List<ClassificationPropertieValue> homologVals = new ArrayList<>();
        // Keeps, in property order, each value whose parents array contains parentValue. The break
        // stops a value from being added twice when it lists that parent twice.
        for (int i = 0; i < property.getPropertyValues().length; i++) {
            ClassificationPropertieValue value = property.getPropertyValues()[i];
            for (int j = 0; j < value.getParents().length; j++) {
                if (value.getParents()[j].equals(parentValue)) {
                    homologVals.add(value);
                    break;
                }
            }
        }

        String[] values = new String[homologVals.size()];
        for (int i = 0; i < homologVals.size(); i++) {
            values[i] = homologVals.get(i).getValue();
        }
        return values;
    }

    public Date getValueDate() {
        if (value == null || value.length() <= 0) return null;
        // Expects day/month/year separated by slashes. Empty text gives null. Unparsable text also
        // gives null, after the stack trace is printed.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        try {
            return format.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public int getSelectedIndex() {
        // Child properties search the list filtered by the last stored parentValue. If
        // propertyValues(String) was never called, that value is null, no option matches, and the
        // result is NOTHING_SELECTED.
        String[] values = hasParent() ? propertyValues(parentValue) : propertyValues();
        if (value != null && value.length() > 0) {
            for (int i = 0; i < values.length; i++) {
                if (values[i].equals(value)) return i;
            }
        }
        return NOTHING_SELECTED;
    }

    public Integer[] getSelectedListIndex() {
        Integer[] listIndex = null;
        if (value != null && value.length() > 0) {
            // The ", " separator is dropped before splitting, so "a, b c" matches "a" and "b c".
            // Entries not in the list map to -1, and the result is null when value is empty.
            String[] selectedArr = value.replace(", ",",").split(",");
            listIndex = new Integer[selectedArr.length];
            // Indexes come from propertyValues(), so the filter applies here but no parent
            // restriction does.
            String[] valuesArr = propertyValues();
            List<String> valuesList = Arrays.asList(valuesArr);
            for (int i = 0; i < selectedArr.length; i++) {
                String selectedItem = selectedArr[i];
                listIndex[i] = valuesList.indexOf(selectedItem);
            }
        }
        return listIndex;
    }
}
