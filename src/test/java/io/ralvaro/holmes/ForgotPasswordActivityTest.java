/*
 * Tests the forgot-password screen reached from the login step. A known email gets a confirmation
 * toast and the screen closes after a delay. An empty field gets an inline error, and an unknown
 * email gets a toast with the screen left open.
 */
package io.ralvaro.holmes;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordActivityTest extends HolmesTestCase {

    /** The "forgot password" label of the login step, tapped; the screen it opens. */
    private ForgotPasswordActivity open() throws Exception {
        // The forgot-password label only shows in the login step, so the company step must be
        // answered first.
        LoginActivity login = loginStep();
        click(login, R.id.activity_login_forgot_pass);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), next.getComponent().getClassName());
        return launch(ForgotPasswordActivity.class, next).get();
    }

    @Test
    public void sendsTheEmailAndCloses() throws Exception {
        ForgotPasswordActivity forgot = open();
        type(forgot, R.id.activity_forgot_input_layout_sup, "bruno@acme.example");
        click(forgot, R.id.activity_forgot_button);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("E-mail enviado", ShadowToast.getTextOfLatestToast());
        // The screen does not close at once; it finishes only after the main looper has run 1.5 s
        // further.
        assertFalse(forgot.isFinishing());
        shadowOf(forgot.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(forgot.isFinishing());
    }

    @Test
    public void emptyFieldGetsAnErrorAndUnknownEmailIsTold() throws Exception {
        ForgotPasswordActivity forgot = open();
        click(forgot, R.id.activity_forgot_button);
        // The empty field reuses the login screen's user-name error text, and no toast shows
        // because no request is sent.
        assertEquals(forgot.getString(R.string.activity_login_input_user_name_error),
                ((TextInputLayout) forgot.findViewById(R.id.activity_forgot_input_layout_sup)).getError().toString());
        assertNull(ShadowToast.getLatestToast());

        // Idling first lets the button take the next tap, as the base class notes of its click
        // guard.
        shadowOf(forgot.getMainLooper()).idle();
        type(forgot, R.id.activity_forgot_input_layout_sup, "ninguem@acme.example");
        click(forgot, R.id.activity_forgot_button);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("E-mail não encontrado", ShadowToast.getTextOfLatestToast());
        // Running the same 1.5 s as the success case shows that no delayed finish was set for a
        // failure.
        shadowOf(forgot.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(forgot.isFinishing());
    }
}
