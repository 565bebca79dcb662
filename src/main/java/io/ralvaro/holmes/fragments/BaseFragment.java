/*
 * Base class for the app's fragments, offering two ways to show an error panel with an icon and a
 * message.
 */
package io.ralvaro.holmes.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

public class BaseFragment extends Fragment {

    /**
     * Swaps a loading list for the error panel: it hides the progress bar and the list, shows the
     * panel, and sets its icon and text from resource ids.
     */
    public void msgError(
            CircleProgressBar progressBar,
            RecyclerView recyclerView,
            LinearLayout view,
            ImageView errorIcon,
            int errorIconDrawable,
            TextView errorMessage,
            int errorMessageString) {

        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
        errorIcon.setImageResource(errorIconDrawable);
        errorMessage.setText(errorMessageString);
    }

    /**
     * Only shows the panel; other views keep their visibility. A message id of 0, which is never a
     * valid resource, gives empty text instead of a failed lookup.
     */
    public void msgError(LinearLayout view, ImageView errorIcon, int errorIconDrawable, TextView errorMessage, int errorMessageString) {

        view.setVisibility(View.VISIBLE);
        errorIcon.setImageResource(errorIconDrawable);
        errorMessage.setText(errorMessageString == 0 ? "" : getText(errorMessageString));
    }

}
