/*
 * Signs in, opens About from the drawer and checks the title and version text, then taps the email
 * line and inspects the intent it starts.
 */
package io.ralvaro.holmes;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutFragmentTest extends HolmesTestCase {

    @Test
    public void showsTheVersionAndTheEmailOpensAMailChooser() throws Exception {
        MainActivity main = signIn();
        MainActivityTest.drawer(main, R.id.navigation_drawer_about);
        assertEquals("Sobre", main.getMyToolbar().getTitle().toString());
        assertEquals("Versão 1.0", text(main, R.id.frag_about_textview_version));

        click(main, R.id.frag_about_textview_email);
        // The recorded start is the chooser; the mail intent travels inside it as EXTRA_INTENT,
        // and its type and recipient are checked there.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[]{"suporte@holmes.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
