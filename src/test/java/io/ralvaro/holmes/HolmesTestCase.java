/*
 * Base class for the app's Robolectric tests. Before each test it starts a server from the stub
 * JSON on a free port and resets static state the app keeps between screens. After each test it
 * closes every activity it launched, newest first, idles the main looper and stops the server. Its
 * helpers drive sign-in as a user would: the company step, then the login step, then the main
 * screen. waitFor polls the main looper, which every test needs since the app's work finishes
 * there.
 */
package io.ralvaro.holmes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import io.ralvaro.holmes.fragments.ActionWorkflowFragment;
import io.ralvaro.holmes.fragments.CompanyDocumentsFragment;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;
import io.ralvaro.holmes.server.HolmesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against a fresh stand-in server on a free port, reached as a user
 * reaches it: through the company URL typed on the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HolmesTestCase {

    /**
     * Tests may replace this with a server of their own; whichever one is held here when the test
     * ends is the one stopped.
     */
    protected HolmesServer server;

    /** The activities the test built, newest last. */
    private static final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Starts the server; the app's folder cache, a singleton, starts empty and its static flags
     * unset, as on a new process.
     */
    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; url() reads the one actually bound.
        server = HolmesServer.start(0, new File("stubs/server/holmes-server.json"));
        // The field is private, so reflection opens it and sets it to null, making the next access
        // build a fresh cache.
        Field instance = SmartFoldersManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Both flags are static and would otherwise carry from one test into the next.
        CompanyDocumentsFragment.isRefreshList = false;
        ActionWorkflowFragment.isActionWasSuccessfully = false;
    }

    /**
     * Takes the test's activities through pause, stop and destroy, so none of their work reaches the
     * next test; the looper runs once more (also releasing a last tap's click guard); then stops the server.
     */
    @After
    public void stopServer() {
        // Closing from the end reverses the launch order, so a screen goes before the one it was
        // opened from.
        for (int i = controllers.size() - 1; i >= 0; i--) controllers.get(i).close();
        controllers.clear();
        // Runs the work that closing posted, so it cannot fire during the next test.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Builds the activity and takes it to resumed; it is destroyed after the test. */
    protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller;
    }

    protected String url() {
        return "http://127.0.0.1:" + server.port();
    }

    /** Idles the main looper until the condition holds, for at most 15 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 750 rounds of idle, check and a 20 ms sleep bound the wait at about 15 s; the sleep
        // gives background threads time to post their results.
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        fail("condição não atingida");
    }

    /** Scrolls to the end of the list and on there; returns how many background tasks that started. */
    protected static int pageRequestsWhileScrollingOnAtTheEnd(android.support.v7.widget.RecyclerView list) {
        List<Runnable> requests = new ArrayList<>();
        // Each task is recorded and still run on the real pool, so the count covers the requests
        // started while loading goes on.
        ShadowPausedAsyncTask.overrideExecutor(r -> { requests.add(r); AsyncTask.THREAD_POOL_EXECUTOR.execute(r); });
        // One large scroll reaches the end; the small step back and forward then scrolls on there
        // again while the first page request may still be running.
        list.scrollBy(0, 100000);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        return requests.size();
    }

    /**
     * The helpers address the TextInputLayout id and write into the EditText it wraps.
     */
    protected static void type(Activity activity, int inputLayoutId, String text) {
        ((TextInputLayout) activity.findViewById(inputLayoutId)).getEditText().setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The company step of the launcher screen, answered with the given name and URL. */
    protected LoginActivity enterCompany(String name, String url) throws Exception {
        final LoginActivity login = launch(LoginActivity.class, null).get();
        type(login, R.id.activity_login_input_layout_sup, name);
        type(login, R.id.activity_login_input_layout_inf, url);
        click(login, R.id.activity_login_button);
        return login;
    }

    /** The company step answered for acme; returns the launcher screen once in its login step. */
    protected LoginActivity loginStep() throws Exception {
        final LoginActivity login = enterCompany("acme", url());
        // The forgot-password label becomes visible only once the company has been accepted, which
        // marks the login step.
        waitFor(() -> login.findViewById(R.id.activity_login_forgot_pass).getVisibility() == View.VISIBLE);
        return login;
    }

    /** The login step answered with the given user and password. */
    protected LoginActivity enterUser(String user, String password) throws Exception {
        LoginActivity login = loginStep();
        type(login, R.id.activity_login_input_layout_sup, user);
        type(login, R.id.activity_login_input_layout_inf, password);
        click(login, R.id.activity_login_button);
        return login;
    }

    /** Signs in as a user does, from the launcher screen; returns the main screen that opens. */
    protected MainActivity signIn() throws Exception {
        final LoginActivity login = enterUser("ana", "ana123");
        // Peeking waits for the start without consuming it, so the intent can then be taken and
        // checked.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return startMain(next);
    }

    protected static MainActivity startMain(Intent intent) {
        MainActivity main = launch(MainActivity.class, intent).get();
        // Idling once lets the main screen run what it posted on start before the test uses it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The screen shown in the main screen's fragment container. */
    protected static android.support.v4.app.Fragment shown(MainActivity main) {
        // Gives null until a fragment has been committed and run on the main looper.
        return main.getSupportFragmentManager().findFragmentById(R.id.holmes_fragment_container);
    }

    protected static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
