/*
 * Reads the local document table for the upload flow and the sent-documents list. Each query
 * builds a Sugar where clause whose company argument is the signed-in company's id as text. The
 * position helpers scan getAllDocuments, so the indexes they return match rows of that same list.
 */
package io.ralvaro.holmes.database;

import io.ralvaro.holmes.enums.UploadStatus;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.managers.AuthManager;

import java.util.List;

/**
 * Queries over the local Document records. Lists are in creation order (ascending id). Everything
 * except getAllDocumentsToAllCompanies and documentAtId is limited to the signed-in user's
 * company, whose token the uploads use; with nobody signed in it finds nothing.
 */
public class DocumentDbHelper {

    private static final String ORDER_BY_ID = "id";
    private static final String WHERE_COMPANY = "company = ?";
    /**
     * Arguments go in the order upload, company; both callers pass "0" and then companyId().
     */
    private static final String WHERE_TO_SEND = "upload = ? AND company = ?";

    public List<Document> getAllDocuments() {
        return Document.find(Document.class, WHERE_COMPANY, new String[]{companyId()}, null, ORDER_BY_ID, null);
    }

    public List<Document> getAllDocumentsToAllCompanies() {
        return Document.listAll(Document.class, ORDER_BY_ID);
    }

    /**
     * Documents not yet flagged as uploaded.
     */
    public Long documentToSendCount() {
        return Document.count(Document.class, WHERE_TO_SEND, new String[]{"0", companyId()});
    }

    /**
     * The oldest document not yet flagged as uploaded, or null.
     */
    public Document firstDocumentToUpload() {
        // The last argument limits the query to one row, so with ascending id order only the
        // oldest pending document is read.
        List<Document> documents = Document.find(Document.class, WHERE_TO_SEND, new String[]{"0", companyId()}, null, ORDER_BY_ID, "1");
        return documents.isEmpty() ? null : documents.get(0);
    }

    /**
     * The document with that local id, or null.
     */
    public Document documentAtId(int id) {
        return Document.findById(Document.class, id);
    }

    /**
     * Position in getAllDocuments of the document being uploaded, or -1.
     */
    public int getCurrentUploadPosition() {
        List<Document> documents = getAllDocuments();
        for (int i = 0; i < documents.size(); i++) {
            // Returns the first Uploading document in id order; if more than one were marked, the
            // later ones are not reported.
            if (documents.get(i).getStatus() == UploadStatus.Uploading) return i;
        }
        return -1;
    }

    /**
     * Position in getAllDocuments of the document with that id, or -1.
     */
    public int getPositionWithId(Long id) {
        List<Document> documents = getAllDocuments();
        for (int i = 0; i < documents.size(); i++) {
            // equals is used rather than == because both ids are Long objects, and == would
            // compare references for larger values; a null id argument never matches.
            if (documents.get(i).getId().equals(id)) return i;
        }
        return -1;
    }

    /**
     * Sugar stores the company as its id; "null" matches no row.
     */
    private String companyId() {
        return String.valueOf(AuthManager.getUserCompany().getId());
    }
}
