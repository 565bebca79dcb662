/*
 * Both public methods start from builder, which inflates a fresh message_error_dialog view for
 * each dialog and fills in its title, description and generic error icon. Each method then adds
 * its own button texts: failureRequest offers two buttons, while failureRequestActionWorkflow
 * offers only a positive acknowledgment.
 */
package io.ralvaro.holmes.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import io.ralvaro.holmes.R;

/**
 * Error dialogs on the message_error_dialog view. They come back as builders so callers can add
 * their button callbacks before show(); back or an outside tap cancels them.
 */
public class MessageErrorHelper {

    /**
     * A request failed: retry (positive) or cancel (negative).
     */
    public MaterialDialog.Builder failureRequest(Context context, LayoutInflater inflater) {
        // Only the negative button is recoloured, to the primary colour; the positive one keeps
        // the dialog's default colour.
        return builder(context, inflater, R.string.message_error_dialog_request_title,
                R.string.message_error_dialog_request_description)
                .positiveText(R.string.message_error_dialog_positive)
                .negativeText(R.string.message_error_dialog_negative)
                .negativeColorRes(R.color.primary);
    }

    /**
     * A workflow action could not be run; only acknowledged.
     */
    public MaterialDialog.Builder failureRequestActionWorkflow(Context context, LayoutInflater inflater) {
        return builder(context, inflater, R.string.message_error_dialog_action_workflow_title,
                R.string.message_error_dialog_action_workflow_description)
                .positiveText(R.string.message_error_dialog_ok_positive);
    }

    private MaterialDialog.Builder builder(Context context, LayoutInflater inflater, int titleId, int descriptionId) {
        // Inflated without a parent; customView below places it in the dialog, and a new view per
        // call keeps two dialogs from sharing widgets.
        View view = inflater.inflate(R.layout.message_error_dialog, null);
        TextView title = (TextView) view.findViewById(R.id.message_error_dialog_textview_title);
        TextView description = (TextView) view.findViewById(R.id.message_error_dialog_textview_description);
        ImageView icon = (ImageView) view.findViewById(R.id.message_error_dialog_imageview_icon);
        title.setText(titleId);
        description.setText(descriptionId);
        icon.setImageResource(R.mipmap.erro_generico);

        // The true argument wraps the custom view in a scroll view, so a long description stays
        // reachable on a small screen.
        return new MaterialDialog.Builder(context)
                .customView(view, true)
                .cancelable(true);
    }
}
