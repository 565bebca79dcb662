/*
 * Checks that Document keeps its paths and classification as JSON text that round-trips, and that
 * bad or absent text reads back as empty instead of failing.
 */
package io.ralvaro.holmes.models.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    @Test
    public void pathsAndClassificationSurviveTheirJsonText() throws Exception {
        Document document = new Document();
        // A space, quotes, a non-ASCII letter, a comma and a bracket would all break text built by
        // hand.
        String[] paths = {"/a b/\"página\".jpg", "/x,y].jpg"};
        document.setPaths(paths);
        assertArrayEquals(paths, document.getPaths());
        // setImages sets the stored paths text directly, and text that is no JSON reads back as no
        // paths.
        document.setImages("não é json");
        assertEquals(0, document.getPaths().length);

        MultiValueMap<String, Object> classification = new LinkedMultiValueMap<>();
        classification.add("7", "urgente");
        // Two values under one key are both kept, in order.
        classification.add("7", "fiscal");
        classification.add("natureId", "1");
        document.setClassification(classification);
        assertEquals(Arrays.asList("urgente", "fiscal"), document.getClassificationMap().get("7"));
        assertEquals(Arrays.asList("1"), document.getClassificationMap().get("natureId"));
        // The cast picks the map overload; null reads back as an empty map.
        document.setClassification((MultiValueMap<String, Object>) null);
        assertTrue(document.getClassificationMap().isEmpty());

        // A record with nothing set yet has no paths, no files to delete and no classification.
        assertEquals(0, new Document().getPaths().length);
        new Document().deleteFiles();
        assertTrue(new Document().getClassificationMap().isEmpty());
    }
}
