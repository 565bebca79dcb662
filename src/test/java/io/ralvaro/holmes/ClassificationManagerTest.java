/*
 * Exercises ClassificationManager against the local HolmesServer. It covers loading natures from
 * the server and then from the ClassificationDAO cache, building a nature's items, and formatting
 * and validating their values. It also covers turning those values into the map that is sent. Both
 * listener factories write the shared outcome field, and await blocks on that field.
 */
package io.ralvaro.holmes;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.models.data.ActionWorkflow;
import io.ralvaro.holmes.models.data.ClassificationDAO;
import io.ralvaro.holmes.models.data.ClassificationItem;
import io.ralvaro.holmes.models.data.DocumentPreview;
import io.ralvaro.holmes.models.managers.ClassificationManager;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClassificationManagerTest extends HolmesTestCase {

    /** The outcome of a load or validation: "ok" or "error", null while pending. */
    private String outcome;

    private ClassificationManager.ClassificationManagerListener loadListener() {
        // The outcome is reset before each new request, so await cannot return the previous call's
        // answer.
        outcome = null;
        return new ClassificationManager.ClassificationManagerListener() {
            @Override
            public void onLoadDataSuccess() {
                outcome = "ok";
            }

            @Override
            public void onLoadDataError(String errorMsg) {
                outcome = "error";
            }
        };
    }

    private ClassificationManager.ValidateListener validateListener() {
        outcome = null;
        return new ClassificationManager.ValidateListener() {
            @Override
            public void validateSuccess() {
                outcome = "ok";
            }

            @Override
            public void validateError() {
                outcome = "error";
            }
        };
    }

    private String await() throws Exception {
        // Returns as soon as any answer lands, so each await must follow a call made with a
        // freshly reset listener.
        waitFor(() -> outcome != null);
        return outcome;
    }

    /** Items of the nature Contrato: Cliente, Valor, Vencimento, Estado, Cidade (under Estado), Etiquetas. */
    private ClassificationItem item(ClassificationManager manager, int i) {
        return manager.getItem(i, true);
    }

    @Test
    public void naturesComeFromTheServerOnceThenFromTheCacheAndTheServerValidatesTheValues() throws Exception {
        signIn();
        ClassificationManager manager = new ClassificationManager();
        manager.loadClassificationData(loadListener(), false);
        assertEquals("ok", await());
        // The first load leaves one cached row, and later managers can read natures from it.
        assertEquals(1, ClassificationDAO.listAll(ClassificationDAO.class).size());
        assertArrayEquals(new CharSequence[]{"Contrato", "Nota fiscal"}, manager.getNatures());

        manager.mountClassificationItems(0);
        item(manager, 0).setValue("Mercado Bom");
        item(manager, 1).setValue("10,5");
        item(manager, 3).setValue("RJ");
        item(manager, 4).setValue("Santos");
        // The server rejects Santos for the state RJ, and it accepts the values once the city is
        // switched to one listed under RJ.
        manager.validate(validateListener());
        assertEquals("error", await());
        item(manager, 4).setValue("Niterói");
        manager.validate(validateListener());
        assertEquals("ok", await());

        // With the server down, a new manager still gets both natures from the cache, while
        // passing true forces a server request, which fails.
        server.stop();
        ClassificationManager offline = new ClassificationManager();
        offline.loadClassificationData(loadListener(), false);
        assertEquals("ok", await());
        assertEquals(2, offline.getNatures().length);
        offline.loadClassificationData(loadListener(), true);
        assertEquals("error", await());
    }

    @Test
    public void requiredFieldsCurrencyDatesListsUnderAParentAndMultiValuesMakeWhatIsSent() throws Exception {
        signIn();
        ClassificationManager manager = new ClassificationManager();
        manager.loadClassificationData(loadListener(), false);
        await();
        // The data are incomplete until a nature is mounted and its required fields are filled.
        assertFalse(manager.isComplete());

        // Nota fiscal: Estado offers only the values of the nature's filter.
        manager.mountClassificationItems(1);
        assertEquals(Arrays.asList("SP", "RJ"), Arrays.asList(item(manager, 3).propertyValues()));

        manager.mountClassificationItems(0);
        assertEquals(6, manager.getItems().size());
        assertEquals("Cliente *", item(manager, 0).formattedName());
        assertEquals("Vencimento", item(manager, 2).formattedName());
        item(manager, 0).setValue("Mercado Bom");
        item(manager, 1).setValue("1500,5");
        // Currency keeps two decimals: 1500,5 is padded to 1500,50, and 99.999 is cut to 99.99.
        assertEquals("1500,50", item(manager, 1).getValue());
        item(manager, 1).setValue("99.999");
        assertEquals("99.99", item(manager, 1).getValue());
        assertFalse(manager.isComplete());
        item(manager, 3).setValue("SP");
        // Estado was the last missing required value.
        assertTrue(manager.isComplete());

        ClassificationItem city = item(manager, 4);
        assertTrue(city.hasParent());
        // Cidade's options depend on the parent's current value: SP gives two cities and RJ gives
        // one.
        assertEquals(Arrays.asList("Campinas", "Santos"), Arrays.asList(city.propertyValues(manager.getParentValue(city.getParentId()))));
        assertEquals(Arrays.asList("Niterói"), Arrays.asList(city.propertyValues("RJ")));
        city.setValue("Santos");
        // Restoring the parent clears its dependent children, so a city from the old state cannot
        // remain.
        manager.restoreParentValue(item(manager, 3).getProperty().getPropertyId());
        assertEquals("", city.getValue());
        city.setValue("Campinas");

        item(manager, 2).setValue("05/03/2024");
        assertEquals("05/03/2024", item(manager, 2).formattedValue());
        item(manager, 5).setValue("urgente, interno");
        // Selected indexes follow the order written in the value and match whole entries, so
        // fiscal, muito urgente gives 1 and then 0.
        assertArrayEquals(new Integer[]{0, 2}, item(manager, 5).getSelectedListIndex());
        ClassificationItem tags = new ClassificationItem();
        tags.setFilter(new String[]{"muito urgente", "fiscal"});
        tags.setValue("fiscal, muito urgente");
        assertArrayEquals(new Integer[]{1, 0}, tags.getSelectedListIndex());
        item(manager, 1).setValue("7,25");
        // Converts the comma decimal to a dot before the map is built, so 7,25 is sent as 7.25.
        manager.replaceValueCurrency();
        // Keys are property ids, not item positions, which is why Estado at index 3 appears under
        // 5; the date goes out as yyyyMMdd.
        assertEquals("{1=[Mercado Bom], 2=[7.25], 3=[20240305], 5=[SP], 6=[Campinas], 7=[urgente, interno], natureId=[1]}",
                manager.classificationData().toString());

        // An optional field left empty is not sent.
        item(manager, 2).setValue("");
        item(manager, 5).setValue("");
        assertEquals("{1=[Mercado Bom], 2=[7.25], 5=[SP], 6=[Campinas], natureId=[1]}", manager.classificationData().toString());
    }

    /** A workflow action asking for a comment: the comment row is no field of the classification data. */
    @Test
    public void aWorkflowCommentIsLeftOutOfTheClassificationData() throws Exception {
        signIn();
        ClassificationManager manager = new ClassificationManager();
        manager.loadClassificationData(loadListener(), false);
        await();
        ObjectMapper mapper = new ObjectMapper();
        // The document has nature 1 and the action's comment flag is true, so row 0 takes the
        // comment text.
        manager.mountClassifyInTheManager(mapper.readValue("{\"natureId\":1,\"values\":[]}", DocumentPreview.class), true,
                mapper.readValue("{\"id\":4,\"name\":\"Reprovar\",\"comment\":true}", ActionWorkflow.class), app());
        item(manager, 0).setValue("Falta a assinatura");
        assertEquals("{natureId=[1]}", manager.classificationData().toString());
    }
}
