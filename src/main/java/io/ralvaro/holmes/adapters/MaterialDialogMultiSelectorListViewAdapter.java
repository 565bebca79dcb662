/*
 * Renders a dialog's items as checkboxes and reports the current selection to a listener on every
 * change. A row's check state comes from three sources: the inherited checked-flag array, the
 * adapter's own selection list, and an optional pre-selection, all matched case-insensitively. The
 * pre-selection is merged into the selection list on the first change and then dropped.
 * deselectCheckBox resets all three sources.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.ralvaro.holmes.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MaterialDialogMultiSelectorListViewAdapter extends MaterialDialogAdapter {

    private IMaterialDialogListViewAdapter mListener;
    private List<CharSequence> mItemsSelecteds;
    private CharSequence[] mItemsPreSelected;

    public interface IMaterialDialogListViewAdapter {
        void clickInCheckBox(List<CharSequence> charSequenceList);
    }

    public MaterialDialogMultiSelectorListViewAdapter(Context context, CharSequence[] items, CharSequence[] preSelectionItems, IMaterialDialogListViewAdapter listener) {
        super(context, items);
        this.mItemsPreSelected = preSelectionItems;
        this.mListener = listener;
        this.mItemsSelecteds = new ArrayList<>();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call, so no recycled checkbox carries an old listener
        // into the setChecked below.
        convertView = mLayoutInflater.inflate(R.layout.cell_item_multi_selector_list_material_dialog, parent, false);
        final ViewHolder holder = new ViewHolder(convertView);

        holder.checkBox.setSupportButtonTintList(getColorButtonTint());
        holder.checkBox.setText(mItems.get(position));
        // setChecked runs before the listener is attached, so restoring the state does not count
        // as a change or call the listener.
        holder.checkBox.setChecked(isSelectedItem(mItems.get(position)) || isItemPreSelected(position));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Record the flag at the item's place in the full list, then update the selection
                // list.
                isItemsChecked[Arrays.asList(mAllItems).indexOf(mItems.get(position))] = isChecked;
                verifyItemsSelected(isChecked, mItems.get(position));
            }
        });

        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.cell_item_multi_selector_list_material_dialog_check_box) AppCompatCheckBox checkBox;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private Boolean isItemPreSelected(int position) {
        if(this.mItemsPreSelected != null) {
            for(CharSequence itemPreSelected : this.mItemsPreSelected) {
                if(this.mItems.get(position).toString().toLowerCase().equals(itemPreSelected.toString().toLowerCase())) {
                    // Besides answering the check, a match sets the item's flag in the full-list
                    // array, so drawing a row records its pre-selection there.
                    isItemsChecked[Arrays.asList(mAllItems).indexOf(mItems.get(position))] = true;
                    return true;
                }
            }
        }
        return false;
    }

    private void verifyItemsSelected(Boolean isChecked, CharSequence item) {
        if(this.mItemsPreSelected != null) {
            // The pre-selection is copied into the selection list once, on the first change, so
            // the listener sees those items too. Clearing it stops them being added again.
            Collections.addAll(mItemsSelecteds, this.mItemsPreSelected);
            mItemsPreSelected = null;
        }
        if(isChecked) {
            this.mItemsSelecteds.add(item);
        } else {
            // Removes every entry matching the item case-insensitively. The i-- steps back after a
            // removal so the next entry is not skipped.
            for(int i = 0; i < this.mItemsSelecteds.size(); i++) {
                if(this.mItemsSelecteds.get(i).toString().toLowerCase().equals(item.toString().toLowerCase())) {
                    this.mItemsSelecteds.remove(i--);
                }
            }
        }
        // The listener receives the adapter's own list, which later changes keep modifying.
        mListener.clickInCheckBox(this.mItemsSelecteds);
    }

    private Boolean isSelectedItem(CharSequence item) {
        // When the flag array and the shown list differ in length, the flag decides. With all
        // items {A, B, C} and shown items {B}, B's state is flag 1, and a null flag counts as
        // unchecked. An item not found in the full list falls through to the selection list.
        if(isItemsChecked.length != mItems.size()) {
            for (int i = 0; i < mAllItems.length; i++) {
                if (item.toString().toLowerCase().equals(mAllItems[i].toString().toLowerCase())) {
                    return isItemsChecked[i] != null && isItemsChecked[i];
                }
            }
        }

        for( CharSequence itemSelected : mItemsSelecteds) {
            if( itemSelected.toString().toLowerCase().equals(item.toString().toLowerCase())){
                return true;
            }
        }

        return false;
    }

    /**
     * Clears the checked flags, the selection list and the pre-selection, and redraws.
     */
    public void deselectCheckBox() {
        for (int i = 0; i < isItemsChecked.length; i++) {
            // Only true flags are reset, so null flags stay null.
            if(isItemsChecked[i] != null && isItemsChecked[i]) {
                isItemsChecked[i] = false;
            }
        }
        mItemsSelecteds.clear();
        mItemsPreSelected = null;
        notifyDataSetChanged();
    }
}
