/*
 * Shows a blocking progress dialog while a share link is requested and an error dialog when the
 * request fails, and sends a received link to the system share chooser. startProgressDialogShare
 * returns the shown dialog so that the caller can dismiss it. The other two methods do nothing for
 * a null context.
 */
package io.ralvaro.holmes.utils;

import android.content.Context;
import android.content.Intent;

import com.afollestad.materialdialogs.MaterialDialog;

import io.ralvaro.holmes.R;

/**
 * Dialogs around a share request and the hand-off of the link to the system share chooser. The
 * context can be a detached fragment's null activity once the request returns; nothing is shown
 * then.
 */
public class ShareDocumentsHelper {

    /**
     * Shown at once; the caller dismisses it when the link request ends.
     */
    public static MaterialDialog startProgressDialogShare(Context context) {
        // Neither cancelable nor auto-dismissed, and with an indeterminate spinner, so only the
        // caller's dismiss closes it.
        return new MaterialDialog.Builder(context)
                .autoDismiss(false)
                .cancelable(false)
                .title(R.string.activity_document_preview_waiting)
                .content(R.string.share_documents_progress_message)
                .progress(true, 0)
                .show();
    }

    public static void startDialogMessageError(Context context) {
        if (context != null) {
            new MaterialDialog.Builder(context)
                    .title(R.string.share_documents_error_title)
                    .content(R.string.share_documents_error_description)
                    .positiveText(R.string.message_error_dialog_ok_positive)
                    .show();
        }
    }

    public void shareDocuments(Context context, String link) {
        if (context != null) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, link);
            // The chooser lets the user pick any app that accepts plain text, and the link is the
            // only content sent.
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_documents_chooser_title)));
        }
    }
}
