/*
 * Checks that DocumentDbHelper's queries keep to the company of the saved user and to records
 * whose upload flag is false, and that they return nothing after logout. A document of another
 * company is saved first, so a query that ignored the company would see it.
 */
package io.ralvaro.holmes.database;

import io.ralvaro.holmes.models.data.Company;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.User;
import io.ralvaro.holmes.models.managers.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DocumentDbHelperTest {

    private static Company company(String name) {
        Company company = new Company();
        company.setNameAndUpdatePath(name);
        company.save();
        return company;
    }

    private static Document document(Company company, boolean upload) {
        Document document = new Document();
        document.setCompany(company);
        document.setUpload(upload);
        document.save();
        return document;
    }

    @Test
    public void queriesKeepToTheSignedInCompanyAndToWhatIsStillToSend() {
        Company other = company("outra");
        Company acme = company("acme");
        document(other, false);
        Document first = document(acme, false);
        Document sent = document(acme, true);
        document(acme, false);
        // Saving a user with this company is what makes it the signed-in company for the helper.
        User user = new User();
        user.setCompany(acme);
        user.save();

        DocumentDbHelper helper = new DocumentDbHelper();
        assertEquals(3, helper.getAllDocuments().size());
        // Results come in save order: first, then the one already sent.
        assertEquals(first.getId(), helper.getAllDocuments().get(0).getId());
        assertEquals(sent.getId(), helper.getAllDocuments().get(1).getId());
        assertEquals(4, helper.getAllDocumentsToAllCompanies().size());
        // Two of the company's three records still have the upload flag false, and the first saved
        // of them is the next to upload.
        assertEquals(Long.valueOf(2), helper.documentToSendCount());
        assertEquals(first.getId(), helper.firstDocumentToUpload().getId());

        new AuthManager().performLogout();
        // With no user left after logout, there is no company to match.
        assertEquals(0, helper.getAllDocuments().size());
        assertEquals(Long.valueOf(0), helper.documentToSendCount());
        assertNull(helper.firstDocumentToUpload());
    }
}
