/*
 * Tests the classification edit flow and the selector list adapters it uses. One test builds the
 * multi- and single-selector adapters directly and checks that a row's tick follows its item, not
 * its position. The other opens a search result in the preview and reads its classification tab.
 * It then edits that classification in EditClassificationActivity across a rotation and a
 * recreation and works the tag dialog's filter. Finally it saves, then checks what the server
 * stored and what the preview shows on resume.
 */
package io.ralvaro.holmes;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;

import io.ralvaro.holmes.adapters.MaterialDialogMultiSelectorListViewAdapter;
import io.ralvaro.holmes.adapters.MaterialDialogSingleSelectorListViewAdapter;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.rest.SearchAllCompanyDocumentsService;
import io.ralvaro.holmes.server.HolmesServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static io.ralvaro.holmes.ClassifyDocumentFragmentTest.field;
import static io.ralvaro.holmes.CreateDocumentFragmentTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditClassificationActivityTest extends HolmesTestCase {

    /**
     * Reads the value text of a classification row that is already laid out;
     * findViewHolderForAdapterPosition gives null for a row not on screen, which would throw here.
     */
    static String shownValue(RecyclerView rows, int i) {
        return ((TextView) rows.findViewHolderForAdapterPosition(i).itemView
                .findViewById(R.id.frag_document_preview_classification_historic_textview_description)).getText().toString();
    }

    /**
     * Multi-selector rows carry a check box and single-selector rows a radio button; either comes
     * back as a CompoundButton, so one helper reads both.
     */
    static CompoundButton box(View row) {
        View box = row.findViewById(R.id.cell_item_multi_selector_list_material_dialog_check_box);
        return (CompoundButton) (box != null ? box : row.findViewById(R.id.cell_item_single_selector_list_material_dialog_radiobutton));
    }

    /** Rows first drawn in a filtered list, or after a tap, keep to their own items (issue 23 finds 18 and 6). */
    @Test
    public void listDialogRowsDrawnLateKeepToTheirOwnItems() throws Exception {
        ViewGroup parent = new FrameLayout(launch(LoginActivity.class, null).get());
        // Three tags with only "interno" selected; the callback is empty because only the drawn
        // rows are checked.
        MaterialDialogMultiSelectorListViewAdapter multi = new MaterialDialogMultiSelectorListViewAdapter(parent.getContext(),
                new CharSequence[]{"urgente", "fiscal", "interno"}, new CharSequence[]{"interno"}, values -> { });
        // Filtered in place as the dialog's filter does: "interno", then "urgente".
        multi.getItems().subList(0, 2).clear();
        // After the clear only "interno" is left, at position 0, so the freshly drawn row 0 must
        // be ticked although position 0 first held "urgente".
        assertTrue(box(multi.getView(0, null, parent)).isChecked());
        multi.getItems().set(0, "urgente");
        // Putting "urgente" into that slot must untick the row, since that item was never
        // selected.
        assertFalse(box(multi.getView(0, null, parent)).isChecked());

        MaterialDialogSingleSelectorListViewAdapter single = new MaterialDialogSingleSelectorListViewAdapter(parent.getContext(),
                new CharSequence[]{"SP", "RJ", "MG"}, "MG", (item, position) -> { });
        // "MG" starts selected. Tapping the row at position 1 selects "RJ", so a row drawn
        // afterwards for position 2 must no longer show "MG" ticked.
        box(single.getView(1, null, parent)).performClick();
        assertFalse(box(single.getView(2, null, parent)).isChecked());
    }

    @Test
    public void editedClassificationIsSentAndShownBackInThePreview() throws Exception {
        signIn();
        // The card of "Contrato de locação" (server id 1) tapped in a search, as the list hands it on.
        Doc card = new SearchAllCompanyDocumentsService().getDocuments(0, "locação", "", 0L, 15L).getResponse().getDocs().get(0);
        assertEquals(Long.valueOf(1), card.getDocument());
        Doc.getInstance().setDoc(card);
        // The "id" and "preview" extras are passed as strings, as the workflow list does for
        // "preview".
        ActivityController<DocumentPreviewActivity> controller = launch(DocumentPreviewActivity.class,
                new Intent(app(), DocumentPreviewActivity.class).putExtra("id", "0").putExtra("preview", "1"));
        DocumentPreviewActivity preview = controller.get();
        ((Spinner) preview.findViewById(R.id.activity_document_preview_spinner)).setSelection(DocumentPreviewActivity.OptionSpinner.CLASSIFICATION);
        // Gives the tab's rows time to load and be drawn before row 3 is read.
        settle(300);
        final RecyclerView rows = (RecyclerView) preview.findViewById(R.id.frag_recyclerview);
        waitFor(() -> rows.getAdapter() != null);
        settle(300);
        // Row 3 shows the same value the server keeps under key 1, which the edit below changes.
        assertEquals("Mercado Bom", shownValue(rows, 3));

        preview.findViewById(R.id.activity_document_preview_button_edit).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(EditClassificationActivity.class.getName(), edit.getComponent().getClassName());
        // Turned, the list scrolls; recreated, the screen keeps its form where it was (issue 23 find 1).
        RuntimeEnvironment.setQualifiers("+land");
        ActivityController<EditClassificationActivity> editing = launch(EditClassificationActivity.class, edit);
        RecyclerView turned = (RecyclerView) editing.get().findViewById(R.id.frag_recyclerview);
        // Waiting for field 6 to have text ensures the form's values have loaded before the screen
        // is recreated.
        waitFor(() -> field(turned, 6).getEditText().getText().length() > 0);
        // recreate() destroys and rebuilds the activity as a configuration change does; the checks
        // after it run on the new instance.
        editing.recreate();
        final EditClassificationActivity screen = editing.get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.frag_recyclerview);
        settle(100);
        // A first visible row past 0 shows that the scroll position came through the recreation.
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition() > 0);
        // Back to portrait before the values are read.
        RuntimeEnvironment.setQualifiers("+port");
        waitFor(() -> field(list, 0).getEditText().getText().toString().equals("Contrato"));
        assertEquals("Mercado Bom", field(list, 1).getEditText().getText().toString());
        // The amount is shown with a comma as the decimal separator and later sent with a point.
        // The date is shown as day/month/year and sent as year, month and day digits run together.
        assertEquals("1500,00", field(list, 2).getEditText().getText().toString());
        assertEquals("01/02/2024", field(list, 3).getEditText().getText().toString());
        assertEquals("Campinas", field(list, 5).getEditText().getText().toString());
        // Tags are shown joined with ", " with the first one capitalised, while the server keeps
        // them in lower case.
        assertEquals("Urgente, fiscal", field(list, 6).getEditText().getText().toString());
        // Filtered, a ticked tag stays ticked as the filter changes; deselect unticks every row
        // (issue 23 finds 5 and 31).
        ClassifyDocumentFragmentTest.tap(list, 6);
        MaterialDialog tags = (MaterialDialog) ShadowDialog.getLatestDialog();
        ListView options = (ListView) tags.getCustomView().findViewById(R.id.frag_classify_listview_material_dialog);
        EditText filter = (EditText) tags.getCustomView().findViewById(R.id.frag_classify_edittext_material_dialog);
        // With the filter at "interno" the list holds one row, that tag, at child 0.
        filter.setText("interno");
        settle(100);
        box(options.getChildAt(0)).performClick();
        // "intern" still matches only that tag, so child 0 is the same item and must still be
        // ticked.
        filter.setText("intern");
        settle(100);
        assertTrue(box(options.getChildAt(0)).isChecked());
        filter.setText("");
        ((MaterialDialogMultiSelectorListViewAdapter) options.getAdapter()).deselectCheckBox();
        settle(100);
        for (int i = 0; i < 3; i++) assertFalse(box(options.getChildAt(i)).isChecked());
        tags.dismiss();
        field(list, 1).getEditText().setText("Mercado Novo");
        FloatingActionButton save = (FloatingActionButton) screen.findViewById(R.id.frag_floating_button);
        assertFalse(save.isHidden());
        save.performClick();
        // The screen finishes once the save has gone through.
        waitFor(screen::isFinishing);

        HolmesServer.Document document = server.documents().get(0);
        // Values are keyed by field id: 1 for the text edited here, 2 for the amount, 3 for the
        // date, and 7 for the tags shown in field 6.
        assertEquals(Arrays.asList("Mercado Novo"), document.values.get(1L));
        assertEquals(Arrays.asList("1500.00"), document.values.get(2L));
        assertEquals(Arrays.asList("20240201"), document.values.get(3L));
        assertEquals(Arrays.asList("urgente", "fiscal"), document.values.get(7L));
        // The save must also append a CLASSIFICATION entry at the end of the document's log.
        assertEquals("CLASSIFICATION", document.log.get(document.log.size() - 1).get("action").asText());

        // Back on the preview, the classification tab loads again and shows the new value.
        controller.pause().resume();
        // Settling inside the poll gives each round a chance for the reloaded rows to be laid out
        // before row 3 is read.
        waitFor(() -> {
            settle(100);
            return rows.getAdapter() != null && rows.findViewHolderForAdapterPosition(3) != null
                    && shownValue(rows, 3).equals("Mercado Novo");
        });
    }
}
