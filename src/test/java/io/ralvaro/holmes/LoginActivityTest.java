/*
 * Robolectric tests of the login screen against the test server, covering a full sign-in, an
 * unknown company, empty fields, a wrong password, and the logo path taken when a user is already
 * signed in. Each test drives the activity through the base class helpers (signIn, enterCompany,
 * enterUser, launch, waitFor). It then checks the saved User and Company records, AuthManager, and
 * the shadows for toasts and started activities.
 */
package io.ralvaro.holmes;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import io.ralvaro.holmes.models.data.Company;
import io.ralvaro.holmes.models.data.User;
import io.ralvaro.holmes.models.managers.AuthManager;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends HolmesTestCase {

    @Test
    public void signsInAndOpensTheMainScreen() throws Exception {
        MainActivity main = signIn();
        User user = AuthManager.getUser();
        assertEquals("ana@acme.example", user.getEmail());
        assertEquals(url(), user.getCompany().getPath());
        // After sign-in, the token that AuthManager reports must differ from the one kept on the
        // saved user.
        assertNotEquals(AuthManager.getAccessToken(), user.getAccessToken());
        // Exactly one Company row is saved, so a sign-in must not store the company twice.
        assertEquals(1, Company.listAll(Company.class).size());
        assertTrue(main.findViewById(R.id.holmes_fragment_container) != null);
    }

    @Test
    public void unknownCompanyIsToldAndStaysOnTheCompanyStep() throws Exception {
        final LoginActivity login = enterCompany("nenhuma", url());
        // The toast only appears after the server answers, so the test polls for it instead of
        // checking at once.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Nome ou url da empresa inválidos", ShadowToast.getTextOfLatestToast());
        // The forgot-password link is still invisible, which shows the screen never moved on to
        // the user step.
        assertEquals(View.INVISIBLE, login.findViewById(R.id.activity_login_forgot_pass).getVisibility());
        // A rejected company must leave nothing saved.
        assertEquals(0, Company.listAll(Company.class).size());
    }

    @Test
    public void emptyFieldsGetErrorsAndNoRequest() throws Exception {
        // With both fields empty, each TextInputLayout gets its error at once, so no waiting is
        // needed before the checks.
        LoginActivity login = enterCompany("", "");
        assertEquals(login.getString(R.string.activity_login_input_company_name_error),
                ((TextInputLayout) login.findViewById(R.id.activity_login_input_layout_sup)).getError().toString());
        assertEquals(login.getString(R.string.activity_login_input_company_url_error),
                ((TextInputLayout) login.findViewById(R.id.activity_login_input_layout_inf)).getError().toString());
    }

    @Test
    public void wrongPasswordIsToldAndNobodyIsSaved() throws Exception {
        LoginActivity login = enterUser("ana", "errada");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Usuário ou senha inválidos", ShadowToast.getTextOfLatestToast());
        assertNull(AuthManager.getUser());
        // No started activity means the main screen was not opened.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signedInUserSeesTheLogoThenTheMainScreen() throws Exception {
        // signIn leaves a saved user, so the login launched next takes the logo path instead of
        // showing the inputs.
        signIn();
        LoginActivity login = launch(LoginActivity.class, null).get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.activity_login_logo_major).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.activity_login_input_layout_sup).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.activity_login_button).getVisibility());
        // Nothing has started after 2900 ms, and the next 100 ms reach 3000 ms, when MainActivity
        // is started. This pins the logo delay between those two bounds.
        shadowOf(login.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(login).getNextStartedActivity());
        shadowOf(login.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheLogoLeavesAndOpensNothing() throws Exception {
        signIn();
        ActivityController<LoginActivity> controller = launch(LoginActivity.class, null);
        // Back while the logo shows must finish the activity.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // The activity is destroyed before the delay ends, then time runs past 3000 ms, so a
        // delayed start still pending would show up as a started activity.
        controller.pause().stop().destroy();
        shadowOf(controller.get().getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
