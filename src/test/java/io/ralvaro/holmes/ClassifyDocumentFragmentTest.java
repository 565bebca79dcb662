/*
 * Walks the classification screen that follows page capture. Two images become pages, and the
 * nature and each field are filled through the real rows, dialogs and date picker. Sending must
 * then store a waiting PDF document and start the upload service. The static helpers scroll a row
 * into place and settle before acting, so callers can use any position.
 */
package io.ralvaro.holmes;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.enums.UploadStatus;
import io.ralvaro.holmes.fragments.ClassifyDocumentFragment;
import io.ralvaro.holmes.fragments.SyncFragment;
import io.ralvaro.holmes.models.data.ClassificationDAO;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.services.UploadDocumentService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static io.ralvaro.holmes.CreateDocumentFragmentTest.image;
import static io.ralvaro.holmes.CreateDocumentFragmentTest.openType;
import static io.ralvaro.holmes.CreateDocumentFragmentTest.pickImages;
import static io.ralvaro.holmes.CreateDocumentFragmentTest.settle;
import static io.ralvaro.holmes.CreateDocumentFragmentTest.waitForPages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassifyDocumentFragmentTest extends HolmesTestCase {

    static View row(RecyclerView list, int i) {
        // Scrolling and settling first lets the holder at i be laid out, because
        // findViewHolderForAdapterPosition finds only attached holders.
        list.scrollToPosition(i);
        settle(100);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static TextInputLayout field(RecyclerView list, int i) {
        return (TextInputLayout) row(list, i).findViewById(R.id.frag_classify_input_nature);
    }

    static void tap(RecyclerView list, int i) {
        row(list, i).findViewById(R.id.frag_classify_button_nature).performClick();
        settle(300);
    }

    /** Ticks the given values in the open list dialog and presses OK; returns the values it offered. */
    static List<String> choose(String... values) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Cells are built with getView and no convertView, outside the list. Each has a radio
        // button for a single choice or a check box for several, so a click must record the choice
        // through the cell's listener.
        ListView list = (ListView) dialog.getCustomView().findViewById(R.id.frag_classify_listview_material_dialog);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View cell = list.getAdapter().getView(i, null, list);
            TextView box = (TextView) cell.findViewById(R.id.cell_item_single_selector_list_material_dialog_radiobutton);
            if (box == null) box = (TextView) cell.findViewById(R.id.cell_item_multi_selector_list_material_dialog_check_box);
            offered.add(box.getText().toString());
            if (Arrays.asList(values).contains(box.getText().toString())) box.performClick();
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        settle(300);
        return offered;
    }

    /** Opens the date field's picker, picks the day and presses OK. */
    static void pickDate(android.app.Activity main, RecyclerView list, int i, int year, int month, int day) {
        tap(list, i);
        DatePickerDialog picker = (DatePickerDialog) main.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month is zero-based, so 2 appears as 03 in the field.
        picker.onDayOfMonthSelected(year, month, day);
        picker.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        settle(300);
    }

    @Test
    public void pagesAreClassifiedValidatedAndQueuedAsWaitingDocuments() throws Exception {
        MainActivity main = signIn();
        openType(main, 0);
        pickImages(main, image("p1.png", 10), image("p2.png", 20));
        waitForPages(main, 2);
        // menu_next moves from the pages to the classification fragment.
        main.getMyToolbar().getMenu().performIdentifierAction(R.id.menu_next, 0);
        settle(500);
        final ClassifyDocumentFragment classify = (ClassifyDocumentFragment) shown(main);
        // The natures must be cached and the loading dialog closed before rows are touched, and
        // the send button stays hidden until the data are complete.
        waitFor(() -> ClassificationDAO.listAll(ClassificationDAO.class).size() == 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = (RecyclerView) classify.getView().findViewById(R.id.frag_recyclerview);
        FloatingActionButton send = (FloatingActionButton) classify.getView().findViewById(R.id.frag_floating_button);
        assertTrue(send.isHidden());

        tap(list, 0);
        assertEquals(Arrays.asList("Contrato", "Nota fiscal"), choose("Contrato"));
        assertEquals("Contrato", field(list, 0).getEditText().getText().toString());
        // Row 0 is the nature picker, so each field sits one row below its item index, giving
        // seven rows for six fields.
        assertEquals(7, list.getAdapter().getItemCount());
        assertEquals("Cliente *", field(list, 1).getHint().toString());
        assertEquals("Vencimento", field(list, 3).getHint().toString());
        field(list, 1).getEditText().setText("Mercado Bom");
        field(list, 2).getEditText().setText("1500,5");
        pickDate(main, list, 3, 2024, 2, 15);
        assertEquals("15/03/2024", field(list, 3).getEditText().getText().toString());
        assertTrue(send.isHidden());
        tap(list, 4);
        assertEquals(Arrays.asList("SP", "RJ", "MG"), choose("SP"));
        tap(list, 5);
        assertEquals(Arrays.asList("Campinas", "Santos"), choose("Santos"));
        // A new Estado empties Cidade, on screen too (issue 14 item 2).
        tap(list, 4);
        choose("RJ");
        assertEquals("", field(list, 5).getEditText().getText().toString());
        tap(list, 5);
        assertEquals(Arrays.asList("Niterói"), choose("Niterói"));
        tap(list, 6);
        choose("urgente", "fiscal");
        assertEquals("urgente, fiscal", field(list, 6).getEditText().getText().toString());
        // Once Estado, Cidade and the tags are set, the data are complete and the button shows.
        assertFalse(send.isHidden());

        while (shadowOf(app()).getNextStartedService() != null) ;
        // The loop above drained services started earlier, so the service read after this click
        // comes from the send.
        send.performClick();
        waitFor(() -> Document.listAll(Document.class).size() == 1);
        settle(500);
        Document document = Document.listAll(Document.class).get(0);
        assertEquals(DocumentType.PDF, document.getType());
        assertEquals("Documento", document.getName());
        assertEquals(UploadStatus.Waiting, document.getStatus());
        assertEquals(2, document.getPaths().length);
        // Valor typed as 1500,5 is sent as 1500.50, and the picked date is sent as yyyyMMdd.
        assertEquals("{1=[Mercado Bom], 2=[1500.50], 3=[20240315], 5=[RJ], 6=[Niterói], 7=[urgente, fiscal], natureId=[1]}",
                document.getClassificationMap().toString());
        assertTrue(shown(main) instanceof SyncFragment);
        // Sending leaves the sync list with the back stack emptied, so back does not return to the
        // classification.
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        Intent upload = shadowOf(app()).getNextStartedService();
        assertEquals(UploadDocumentService.class.getName(), upload.getComponent().getClassName());
    }
}
