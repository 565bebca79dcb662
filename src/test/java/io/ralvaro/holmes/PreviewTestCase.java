/*
 * Shared base for document-preview tests. It finds a document by name through the same search call
 * and JSON model the app uses, puts it on the Doc singleton, and launches DocumentPreviewActivity.
 * Before each test the static folder selection is cleared and Robolectric's real spinner selection
 * is turned on, and the property is cleared afterwards. The list helpers bind every adapter
 * position themselves, so rows that are not laid out are read as well.
 */
package io.ralvaro.holmes;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.DocumentsSmartFolder;
import io.ralvaro.holmes.models.managers.SmartFoldersManager;
import io.ralvaro.holmes.rest.BaseRestService;
import io.ralvaro.holmes.server.HolmesServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Signed in first (signIn()), opens a document's preview as a folder card does: the Doc singleton, "id" "0" and "preview" "1". */
public abstract class PreviewTestCase extends HolmesTestCase {

    /**
     * No folder entered (the selection is static); a spinner selection tells its listener once, as
     * on a device, not also at once.
     */
    @Before
    public void noFolderAndRealSpinnerSelection() {
        SmartFoldersManager.getInstance().setFolderSelected(null);
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        // Clearing the property keeps it from carrying over to later test classes in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** A GET of the signed-in user to the server, e.g. "search?rows=100". */
    protected URL api(String call) throws Exception {
        // A "?" is added only when the call has none, so the loop can always append '&'-led pairs.
        // For example, "search?rows=100" becomes ".../holmes/api/search?rows=100&k=v", and
        // "search" becomes "search?&k=v".
        StringBuilder q = new StringBuilder(url() + "/holmes/api/" + call + (call.contains("?") ? "" : "?"));
        // The auth pairs are appended as they come, with no URL encoding applied here.
        for (Map.Entry<String, String> e : BaseRestService.getAuth().entrySet()) q.append('&').append(e.getKey()).append('=').append(e.getValue());
        return new URL(q.toString());
    }

    /** The document of that name as the server's search gives it to the app. */
    protected Doc doc(String name) throws Exception {
        // Jackson reads the response straight from the URL into the app's DocumentsSmartFolder, so
        // the Doc matches what the app would hold. Only the first 100 rows are searched.
        for (Doc doc : new ObjectMapper().readValue(api("search?rows=100"), DocumentsSmartFolder.class).getResponse().getDocs()) {
            if (doc.getName().equals(name)) return doc;
        }
        // An unknown name fails the test, with the name as the message.
        throw new AssertionError(name);
    }

    /**
     * Returns the server's own mutable record, so tests can change a document as an edit made
     * elsewhere would.
     */
    protected HolmesServer.Document stored(String name) {
        for (HolmesServer.Document d : server.documents()) if (d.name.equals(name)) return d;
        throw new AssertionError(name);
    }

    /**
     * Kept so subclasses can drive the activity lifecycle after openPreview.
     */
    protected ActivityController<DocumentPreviewActivity> previewController;

    protected DocumentPreviewActivity openPreview(String name) throws Exception {
        Doc.getInstance().setDoc(doc(name));
        Intent intent = new Intent(app(), DocumentPreviewActivity.class).putExtra("id", "0").putExtra("preview", "1");
        previewController = launch(DocumentPreviewActivity.class, intent);
        return previewController.get();
    }

    /**
     * A click, then the main looper idled: ButterKnife's click listeners shut out every further
     * click until a runnable they post has run.
     */
    protected static void tap(android.app.Activity activity, int id) {
        click(activity, id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every row of the list, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    protected static List<View> bound(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder is created for each position instead of using the RecyclerView's
            // children. This way all rows are returned, even those that do not fit on screen.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** The texts of one TextView of every row. */
    protected static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Fails with ClassCastException if textId is not a TextView in some row.
        for (View row : bound(list)) texts.add(((TextView) row.findViewById(textId)).getText().toString());
        return texts;
    }
}
