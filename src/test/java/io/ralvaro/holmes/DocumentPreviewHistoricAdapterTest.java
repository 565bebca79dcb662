/*
 * Checks how the history adapter turns a raw action log into rows. Consecutive previews by one
 * user merge into one counted row, and the list comes out newest first. Each action gets its own
 * title, description and time, and an author and description that are shown or hidden. The log is
 * parsed with Jackson into Historic objects and bound through a RecyclerView, and the drawn rows
 * are read back.
 */
package io.ralvaro.holmes;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.adapters.DocumentPreviewHistoricAdapter;
import io.ralvaro.holmes.models.data.Historic;

import org.junit.Test;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The history's rules: repeats merged, newest first, and each action's texts. */
public class DocumentPreviewHistoricAdapterTest extends PreviewTestCase {

    /** A log as the server sends it, oldest first, read as HistoricService reads it. */
    private static final String LOG = "["
            + "{'date':1704891600000,'action':'UPLOAD','user':'Ana','details':{}},"
            + "{'action':'PREVIEW','user':'Ana'},{'action':'PREVIEW','user':'Ana'},{'action':'PREVIEW','user':'Ana'},"
            + "{'action':'PREVIEW','user':'Bruno'},{'action':'DOWNLOAD','user':'Bruno'},{'action':'PREVIEW','user':'Bruno'},"
            + "{'action':'COMMENT','user':'Ana','details':{'comment':'a'}},{'action':'COMMENT','user':'Ana','details':{'comment':'b'}},"
            + "{'action':'WORKFLOW_ACTION','user':'Ana','details':{'name':'Aprovar','comment':'ok'}},"
            + "{'action':'WORKFLOW_ACTION','user':'Bruno','details':{'name':'Enviar'}},"
            + "{'action':'RENAME','user':'Ana','details':{'name':'novo.pdf'}},"
            + "{'action':'NOTIFY','user':'Ana','details':{'users':['ana','bruno']}},"
            + "{'action':'EXTERNAL_LINK'},{'action':'EXTERNAL_LINK'}]";

    @Test
    public void mergesRepeatsShowsNewestFirstAndTellsEachAction() throws Exception {
        // With this flag Jackson reads an action name that the enum does not know as null, instead
        // of failing the whole list.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL, true);
        // The log is written with single quotes to stay readable; swapping them for double quotes
        // makes it valid JSON.
        List<Historic> log = mapper.readValue(LOG.replace('\'', '"'), new TypeReference<List<Historic>>() { });
        RecyclerView list = new RecyclerView(launch(android.app.Activity.class, null).get());
        // Without a layout manager the RecyclerView lays out no rows, so there would be nothing to
        // read back.
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new DocumentPreviewHistoricAdapter(list.getContext(), log));

        // Fifteen entries give eleven rows. Three previews by one user fold into one, and the
        // expected rows hold no download row, so the two previews around it fold as well: 15 - 2 -
        // 2 = 11. Repeated comments and repeated external links stay as separate rows.
        assertEquals(asList("Link externo acessado", "Link externo acessado", "Usuários notificados", "Documento renomeado",
                "Ação de workflow", "Ação de workflow", "Comentário", "Comentário",
                "Documento visualizado (2 vezes)", "Documento visualizado (3 vezes)", "Documento enviado"),
                rows(list, R.id.cell_document_historic_textview_title));
        // A workflow action shows its name, then ": " and its comment only when it has one; a
        // notification joins its users with ", ".
        assertEquals(asList("", "", "ana, bruno", "novo.pdf", "Enviar", "Aprovar: ok", "b", "a", "", "", ""),
                rows(list, R.id.cell_document_historic_textview_description));
        List<String> times = rows(list, R.id.cell_document_historic_textview_time);
        // Row 0 is an external link with no date, so it shows an empty time; row 10, the upload,
        // has one in day/month/year hour:minute form.
        assertEquals("", times.get(0));
        assertTrue(times.get(10), times.get(10).matches("\\d\\d/\\d\\d/2024 \\d\\d:\\d\\d"));

        List<View> rows = bound(list);
        assertEquals("por Ana", rows(list, R.id.cell_document_historic_textview_author).get(6));
        // 8 is View.GONE and 0 is View.VISIBLE. The description hides on link, preview and upload
        // rows; the author hides on link and preview rows but shows on the upload.
        int[] description = {8, 8, 0, 0, 0, 0, 0, 0, 8, 8, 8};
        int[] author = {8, 8, 0, 0, 0, 0, 0, 0, 8, 8, 0};
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("description " + i, description[i], rows.get(i).findViewById(R.id.cell_document_historic_textview_description).getVisibility());
            assertEquals("author " + i, author[i], rows.get(i).findViewById(R.id.cell_document_historic_textview_author).getVisibility());
        }
    }
}
