/*
 * Checks that setNameAndUpdatePath derives an https path from the company name and that
 * hasCompleteData needs both the name and the path.
 */
package io.ralvaro.holmes.models.data;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CompanyTest {

    @Test
    public void pathFollowsTheNameAndBothAreNeeded() {
        Company company = new Company();
        assertFalse(company.hasCompleteData());
        company.setNameAndUpdatePath("acme");
        assertTrue(company.getPath(), company.getPath().matches("https://acme[./].*"));
        assertTrue(company.hasCompleteData());
        // An empty name gives an empty path, not a bare scheme.
        company.setNameAndUpdatePath("");
        assertEquals("", company.getPath());
        assertFalse(company.hasCompleteData());
        // setName alone leaves the path empty, so the data stays incomplete.
        company.setName("acme");
        assertFalse(company.hasCompleteData());
    }
}
