/*
 * Shows smart folders in a RecyclerView, one row per folder with its title, icon and a
 * document-count label. Tapping a row first records that folder as selected in the
 * SmartFoldersManager singleton. It then replaces the fragment container with a new
 * CompanyDocumentsFragment and adds the change to the back stack. Two SharedPreferences helpers
 * save a folder's total under its title and compare the current total with the saved one.
 */
package io.ralvaro.holmes.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.ralvaro.holmes.R;
import io.ralvaro.holmes.fragments.CompanyDocumentsFragment;
import io.ralvaro.holmes.fragments.SmartFoldersFragment;
import io.ralvaro.holmes.models.data.SmartFolder;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SmartFoldersAdapter extends RecyclerView.Adapter<SmartFoldersAdapter.ViewHolder> {

    private List<SmartFolder> mSmartFolders;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * Supplies the FragmentManager and the isWorkFlow flag handed to each CompanyDocumentsFragment
     * that is opened.
     */
    private SmartFoldersFragment mFrag;

    public SmartFoldersAdapter(Context context, List<SmartFolder> smartFolders, SmartFoldersFragment frag) {
        mFrag = frag;
        // Without a context, the inflater and context stay null, yet row creation and every label
        // string need them.
        if (context != null) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;
        }

        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if(smartFolders == null){
            smartFolders = new ArrayList<>();
        }
        this.mSmartFolders = smartFolders;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.cell_smart_folder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mTextViewNameFolder.setText(mSmartFolders.get(position).getTitleString(mContext));
        holder.mImageViewFolder.setImageResource(mSmartFolders.get(position).getIconId());
        String numberFiles = getNumberFiles(mSmartFolders.get(position).getTotal());
        holder.mTextViewNumberDocuments.setText(String.format(Locale.US, "%s", numberFiles));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartFoldersManager.getInstance().setFolderSelected(mSmartFolders.get(position));
                FragmentTransaction transaction = mFrag.getFragmentManager().beginTransaction();
                CompanyDocumentsFragment companyDocumentsFragment = new CompanyDocumentsFragment();
                companyDocumentsFragment.isWorkflow = mFrag.isWorkFlow;
                // The four animations are used for entering, exiting, and both directions when the
                // back stack is popped.
                transaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                transaction.replace(R.id.holmes_fragment_container, companyDocumentsFragment);
                // With the back stack entry, Back returns to the folder list.
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    /**
     * Saves a folder's current total under its title, in a preferences file also named by the
     * title. countNewDocuments reads it back from that same file and key as its baseline.
     */
    private void saveTotalSmartFolderLastAccess(int i) {
        SharedPreferences pref = mContext.getSharedPreferences(mSmartFolders.get(i).getTitle(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong(mSmartFolders.get(i).getTitle(),mSmartFolders.get(i).getTotal());
        editor.apply();
    }

    /**
     * Picks the label by count. 0 gives the no-files string alone, 1 gives "1 " plus the singular
     * word, and any other value, such as 5, gives "5 " plus the plural word.
     */
    private String getNumberFiles(Long numberFiles) {
        return (numberFiles == 0) ? mContext.getString(R.string.smart_folders_adapter_not_files) : (numberFiles == 1) ? numberFiles + " " + mContext.getString(R.string.smart_folders_adapter_file) : numberFiles + " " + mContext.getString(R.string.smart_folders_adapter_files);
    }

    /**
     * Returns the growth since the saved total. With nothing saved, the current total is the
     * default, so the difference is 0 and the result is empty. With 12 saved and 15 now, it is " -
     * 3 " plus the plural new-documents word. A drop such as -2 also takes the plural branch.
     */
    private String countNewDocuments(int i) {
        SharedPreferences pref = mContext.getSharedPreferences(mSmartFolders.get(i).getTitle(), Context.MODE_PRIVATE);
        Long lastTotal = pref.getLong(mSmartFolders.get(i).getTitle(), mSmartFolders.get(i).getTotal());
        Long newTotal = mSmartFolders.get(i).getTotal() - lastTotal;

        return (newTotal == 1) ? " - " + newTotal + " " + mContext.getString(R.string.smart_folders_adapter_new_document) : (newTotal == 0) ? "" : " - " + newTotal + " " + mContext.getString(R.string.smart_folders_adapter_new_documents);
    }

    @Override
    public int getItemCount() {
        return mSmartFolders.size();
    }

    /**
     * Only swaps the list reference; the RecyclerView shows the new data after one of the
     * adapter's notify methods is called.
     */
    public void setSmartFolders(List<SmartFolder> smartFolders){
        this.mSmartFolders = smartFolders;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cell_smart_folders_textview_name_folder) TextView mTextViewNameFolder;
        @BindView(R.id.cell_smart_folders_imageview_folder) ImageView mImageViewFolder;
        @BindView(R.id.cell_smart_folders_textview_number_documents) TextView mTextViewNumberDocuments;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
