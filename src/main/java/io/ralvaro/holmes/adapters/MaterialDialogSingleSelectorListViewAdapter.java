/*
 * Backs a dialog list of radio-button rows whose checked state lives in the shared isItemsChecked
 * flags. A row shows as checked if its flag is set or its text matches the preselected text, and
 * that text is used up on its first match. A tap clears the earlier flag, sets the tapped row's
 * flag and reports the item to the listener. The index reported is the item's place in mAllItems,
 * which can differ from its place in the shown mItems.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.ralvaro.holmes.R;

public class MaterialDialogSingleSelectorListViewAdapter extends MaterialDialogAdapter {

    private CharSequence mItemSelected;
    private IMaterialDialogListViewAdapter mListener;

    public MaterialDialogSingleSelectorListViewAdapter(Context context, CharSequence[] items, CharSequence itemSelected, IMaterialDialogListViewAdapter listener) {
        super(context, items);
        this.mItemSelected = itemSelected;
        this.mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //set layout actual
        convertView = mLayoutInflater.inflate(R.layout.cell_item_single_selector_list_material_dialog, parent, false);
        //set all Views with Holder pattern.
        final ViewHolder holder = new ViewHolder(convertView);

        holder.radioButton.setSupportButtonTintList(getColorButtonTint());
        holder.radioButton.setText(mItems.get(position));
        // isItemPreSelected also sets the row's flag, so the row stays checked on later redraws
        // after mItemSelected has been cleared.
        holder.radioButton.setChecked((isItemsChecked[position] != null && isItemsChecked[position]) || isItemPreSelected(position));
        holder.radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Clear the previous choice first so only the tapped row stays flagged. A
                // preselected row not drawn yet is dropped too, so it cannot check itself later.
                deselectRadioButton();
                mItemSelected = null;
                isItemsChecked[position] = true;
                verifyItemSelected(mItems.get(position), position);
            }
        });

        return convertView;
    }

    private Boolean isItemPreSelected(int position) {
        // Compares by toString text. After the first match mItemSelected is null, so a later row
        // with the same text is not preselected.
        if (mItemSelected != null && mItems.get(position).toString().equals(mItemSelected.toString())) {
            isItemsChecked[position]  = true;
            mItemSelected = null;
            return true;
        }
        return false;
    }

    private void verifyItemSelected(CharSequence item, int position) {
        // When both lists have the same length, the shown position is used as the index. Otherwise
        // every mAllItems entry whose text equals the tapped item is reported with its own index,
        // and duplicates give several callbacks. Example: with mAllItems {A,B,C} and mItems {C},
        // tapping position 0 reports (C, 2).
        if (mAllItems.length == mItems.size()) {
            mListener.clickInRadioButton(item, position);
        } else {
            for (int j = 0; j < mAllItems.length; j++) {
                if (mAllItems[j].toString().equals(mItems.get(position).toString())) {
                    mListener.clickInRadioButton(item, j);
                }
            }
        }
    }

    public void deselectRadioButton() {
        // Only the first set flag is cleared before returning. The data change then redraws the
        // rows so the old button shows unchecked. If no flag is set, nothing is redrawn.
        for (int i = 0; i < isItemsChecked.length; i++) {
            if (isItemsChecked[i] != null && isItemsChecked[i]) {
                isItemsChecked[i] = false;
                super.notifyDataSetChanged();
                return;
            }
        }
    }

    public static class ViewHolder {
        @BindView(R.id.cell_item_single_selector_list_material_dialog_radiobutton)
        AppCompatRadioButton radioButton;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface IMaterialDialogListViewAdapter {
        void clickInRadioButton(CharSequence item, int position);
    }
}
