/*
 * main runs the Launch class through JUnit, which lets RobolectricTestRunner build the Android
 * environment, then prints each failure's trace and exits with 0 on success or 1 otherwise. Launch
 * starts HolmesServer from the stubs file and resolves the package's launcher intent. It then
 * builds that activity, settles the main looper and walks the window's views to print what they
 * show.
 */
package io.ralvaro.holmes;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.ralvaro.holmes.server.HolmesServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on this machine, not a test: starts the stand-in server of stubs/, then, as the
 * host does, lets Robolectric create the application of the manifest and the activity of its
 * MAIN/LAUNCHER intent, and prints what that first screen shows.
 */
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Launch.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            // Port 0 is passed, and the port actually used is read back from server.port() for the
            // printout.
            HolmesServer server = HolmesServer.start(0, new File("stubs/server/holmes-server.json"));
            System.out.println("Servidor: http://127.0.0.1:" + server.port());
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // asSubclass rejects a launcher class that is not an Activity, and setup() takes the
            // activity through create, start and resume.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
            // Runs queued main-thread work, so the printed screen is the settled one.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Tela: " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            server.stop();
        }

        private static void print(View view) {
            // The walk is depth-first, and a view that is not VISIBLE hides its whole subtree. A
            // TextInputLayout with a hint prints as one field line and stops there, so its inner
            // EditText is not printed a second time.
            if (view.getVisibility() != View.VISIBLE) return;
            if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null) {
                System.out.println("  campo: " + ((TextInputLayout) view).getHint()
                        + " = " + ((TextInputLayout) view).getEditText().getText());
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println("  texto: " + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
