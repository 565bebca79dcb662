/*
 * Shows the about screen. It sets the host toolbar's title, writes the app's version name after a
 * label, and makes the email text open a chooser to compose a message to the address held in the
 * string resources. All three steps run in onCreateView, after ButterKnife has bound the two text
 * views they use.
 */
package io.ralvaro.holmes.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.ralvaro.holmes.MainActivity;
import io.ralvaro.holmes.R;

import java.util.Locale;

public class AboutFragment extends BaseFragment {

    @BindView(R.id.frag_about_textview_email)
    TextView mTextViewEmail;

    @BindView(R.id.frag_about_textview_version)
    TextView mTextViewVersionApp;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_about, container, false);
        // Binding must come before the setup calls below, which use the bound text views. The
        // toolbar cast requires the host to be MainActivity.
        ButterKnife.bind(this, view);
        ((MainActivity) getActivity())
                .getMyToolbar()
                .setTitle(R.string.navigation_drawer_about);

        setupVersionApp();
        setupEmail();
        return view;
    }

    private void setupVersionApp() {
        // pInfo stays null if the package lookup fails, so the label is then followed by an empty
        // version: "<label> " instead of "<label> 1.2".
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity()
                    .getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTextViewVersionApp.setText(String.format(Locale.US,
                "%s %s", getString(R.string.frag_about_textview_version), pInfo != null ? pInfo.versionName : ""));
    }

    private void setupEmail() {
        mTextViewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent email = new Intent(Intent.ACTION_SEND);
                // The rfc822 MIME type narrows the chooser to apps that handle email messages.
                // EXTRA_EMAIL must be given a String array of recipients.
                email.setType("message/rfc822");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.frag_about_textview_email)});
                email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.frag_about_textview_email_subject));

                // createChooser shows the app picker every time, titled with the subject, instead
                // of going straight to a default app.
                startActivity(Intent.createChooser(email, getString(R.string.frag_about_textview_email_subject)));
            }
        });
    }

}
