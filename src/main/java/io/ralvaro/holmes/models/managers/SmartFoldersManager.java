/*
 * Holds one process-wide list of smart folders, refreshed in the background and used to count
 * documents awaiting approval. refreshSmartFolders starts at most one SmartFoldersTask at a time,
 * and only when a user is stored and the device is connected. When the task completes, it swaps in
 * the new list and passes the workflow total to the listener. The selected folder is kept here so
 * screens share it.
 */
package io.ralvaro.holmes.models.managers;

import android.content.Context;

import io.ralvaro.holmes.models.data.SmartFolder;
import io.ralvaro.holmes.tasks.SmartFoldersTask;
import io.ralvaro.holmes.utils.ConnectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartFoldersManager {
    private static SmartFoldersManager instance;

    private List<SmartFolder> smartFolders = new ArrayList<>();
    private SmartFolder folderSelected;
    /**
     * Set before a task starts and cleared in both the completion and error callbacks, so a
     * refresh requested while one is running does nothing.
     */
    private Boolean isRequesting = false;

    public static synchronized SmartFoldersManager getInstance() {
        if (instance == null) {
            instance = new SmartFoldersManager();
        }

        return instance;
    }

    public void clearSmartFolders() {
        smartFolders = new ArrayList<>();
    }

    public void refreshSmartFolders(final Context context, final ISmartFoldersManager listener) {
        if (AuthManager.hasUserAuthenticated() && ConnectionUtils.isConnected(context) && !isRequesting) {
            isRequesting = true;

            (new SmartFoldersTask(new SmartFoldersTask.OnReturnSmartFolders() {
                @Override
                public void onCompletion(List<SmartFolder> smartFolders) {
                    // The old list is replaced outright, not merged.
                    SmartFoldersManager.this.smartFolders = smartFolders;

                    if (listener != null) {
                        listener.refreshBadgeDocumentsToApprove(countDocumentsToApprove());
                    }

                    isRequesting = false;
                }

                @Override
                public void onError() {
                    isRequesting = false;
                }
            })).execute();
        }
    }

    private List<SmartFolder> smartFoldersWithWorkflow() {
        List<SmartFolder> folders = new ArrayList<>();

        for (SmartFolder smartFolder : smartFolders) {
            if (smartFolder.isWorkflow()) {
                folders.add(smartFolder);
            }
        }

        return folders;
    }

    /**
     * With onlyWorkflow, a new filtered list is built on each call. Otherwise the live list is
     * returned, and changes to it change the manager's state.
     */
    public List<SmartFolder> smartFolders(Boolean onlyWorkflow) {
        if (onlyWorkflow) {
            return smartFoldersWithWorkflow();
        } else {
            return smartFolders;
        }
    }

    /**
     * Sums getTotal over workflow folders only; for example, totals 3 and 4 give 7. It returns 0
     * when no user is stored, even if folders are still cached.
     */
    public Long countDocumentsToApprove() {
        Long count = 0L;

        if (AuthManager.hasUserAuthenticated()) {
            for (SmartFolder sf : smartFolders(true)) {
                count += sf.getTotal();
            }
        }

        return count;
    }

    public void setSmartFolders(List<SmartFolder> smartFolders) {
        this.smartFolders = smartFolders;
    }

    public SmartFolder getFolderSelected() {
        return folderSelected;
    }

    public void setFolderSelected(SmartFolder folderSelected) {
        this.folderSelected = folderSelected;
    }

    public interface ISmartFoldersManager {
        void refreshBadgeDocumentsToApprove(Long count);
    }
}
