/*
 * Holds the item texts of a dialog list and feeds them to BaseAdapter. Subclasses build the row
 * views, while count, item and id come from the shown list. Filtering edits that list through
 * getItems. The full array and the check flags stay as they are, and the flags are indexed by
 * position in the full array.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import io.ralvaro.holmes.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the selector lists shown in material dialogs. mItems is the shown (possibly filtered)
 * list, mAllItems the full one, and isItemsChecked holds one flag per item of mAllItems (null =
 * unchecked).
 */
public abstract class MaterialDialogAdapter extends BaseAdapter {

    protected LayoutInflater mLayoutInflater;
    protected List<CharSequence> mItems;
    protected CharSequence[] mAllItems;
    protected Boolean[] isItemsChecked;

    public MaterialDialogAdapter(Context context, CharSequence[] items) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mAllItems = items;
        // A resizable copy is needed because Arrays.asList alone is fixed-size, so removing items
        // while filtering would throw; the copy also keeps those edits away from mAllItems.
        this.mItems = new ArrayList<>(Arrays.asList(items));
        this.isItemsChecked = new Boolean[items.length];
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the shown position, so after filtering it no longer matches an index into
        // mAllItems or isItemsChecked.
        return position;
    }

    /**
     * The shown list itself, so callers filter it in place.
     */
    public List<CharSequence> getItems() {
        return mItems;
    }

    public CharSequence[] getAllItems() {
        return mAllItems;
    }

    public ColorStateList getColorButtonTint() {
        return ColorStateList.valueOf(ContextCompat.getColor(mLayoutInflater.getContext(), R.color.primary));
    }
}
