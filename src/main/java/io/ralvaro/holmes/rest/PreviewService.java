/*
 * Builds authenticated preview URLs for one page of a document, without sending any request. The
 * document is either loaded from the local database by position or passed in as a Doc. The page is
 * stored in mPage first because setupDocumentView reads it from there, and video documents get a
 * query asking for mp4.
 */
package io.ralvaro.holmes.rest;

import io.ralvaro.holmes.database.DocumentDbHelper;
import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.models.data.Doc;
import io.ralvaro.holmes.models.data.Document;

public class PreviewService extends BaseRestService {
    public static final String PREVIEW = "preview/";
    public static final String PAGE = "/page/";
    public static final String VIDEO = "?mp4=true";
    private DocumentDbHelper mDbHelper;
    private int mPage;
    private int mPosition;

    /**
     * Only this constructor creates the database helper, which mountUrlToPreview(int) needs.
     */
    public PreviewService(int mPosition) {
        this.mPosition = mPosition;
        mDbHelper = new DocumentDbHelper();
    }

    public PreviewService() {
    }

    public String mountUrlToPreview(int page) {
        this.mPage = page;
        Document document = mDbHelper.documentAtId(mPosition);
        String docURL = setupDocumentView(document);
        uri = ServicePathFactory.getServiceBasePathWithEndPoint(docURL);
        addAuthKeys();
        return uri;
    }

    public String mountUrlToPreview(Doc doc, int page) {
        this.mPage = page;
        String docURL = setupDocumentView(doc);
        uri = ServicePathFactory.getServiceBasePathWithEndPoint(docURL);
        addAuthKeys();
        return uri;
    }


    private String setupDocumentView(Document document) {
        String docType = document.getHolmesDocument().getType().toUpperCase();
        // The type is upper-cased before the comparison, so any casing matches. For example,
        // version 7, page 2 and type video give preview/7/page/2?mp4=true.
        if (docType.equals("VIDEO")) {
            return PREVIEW + document.getHolmesDocument().getDocumentVersionId() + PAGE + mPage + VIDEO;
        } else {
            return PREVIEW + document.getHolmesDocument().getDocumentVersionId() + PAGE + mPage;
        }
    }

    private String setupDocumentView(Doc doc) {
        String docType = doc.getType().toUpperCase();
        if (docType.equals("VIDEO")) {
            return PREVIEW + doc.getDocumentVersionId() + PAGE + mPage + VIDEO;
        } else {
            return PREVIEW + doc.getDocumentVersionId() + PAGE + mPage;
        }
    }
}
