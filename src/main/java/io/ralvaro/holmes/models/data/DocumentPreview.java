/*
 * Summary of a document as received in JSON, carrying its identifiers, nature, author, publishing
 * data, workflow status and a list of typed property values. A static slot lets one preview be
 * shared through the public INSTANCE field and getInstance.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Keys with no matching field are skipped, so extra keys in the response do not fail
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentPreview {

    @JsonProperty("documentId")
    private String documentId;
    @JsonProperty("natureName")
    private String natureName;
    @JsonProperty("documentName")
    private String documentName;
    @JsonProperty("natureId")
    private Long    natureId;
    /**
     * Each Value formats its own raw text when read; the list is null when the key is missing.
     */
    @JsonProperty("values")
    private List<Value> values;
    @JsonProperty("author")
    private String author;
    /**
     * Kept as the raw text received; nothing here parses it into a date.
     */
    @JsonProperty("uploadDate")
    private String uploadDate;
    @JsonProperty("publishedBy")
    private String publishedBy;
    @JsonProperty("workflowStatus")
    private String workflowStatus;

    public static final String TYPE_DOCUMENT_PREVIEW = "preview";
    /**
     * Shared slot with no initializer: it stays null until some caller assigns it, and writes to
     * it do not take the lock that getInstance takes.
     */
    public static DocumentPreview INSTANCE;
    public static final int MY_DOCUMENTS = 0;
    public static final int COMPANY_DOCUMENTS = 1;

    /**
     * Synchronized on the class; returns whatever INSTANCE currently holds, possibly null.
     */
    public static synchronized DocumentPreview getInstance() {
        return INSTANCE;
    }

    public String getNatureName() {
        return natureName;
    }

    public void setNatureName(String natureName) {
        this.natureName = natureName;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public List<Value> getValues() {
        return values;
    }

    public void setValues(List<Value> values) {
        this.values = values;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public String getPublishedBy() {
        return publishedBy;
    }

    public void setPublishedBy(String publishedBy) {
        this.publishedBy = publishedBy;
    }

    public String getWorkflowStatus() {
        return workflowStatus;
    }

    public void setWorkflowStatus(String workflowStatus) {
        this.workflowStatus = workflowStatus;
    }

    public Long getNatureId() {
        return natureId;
    }

    public void setNatureId(Long natureId) {
        this.natureId = natureId;
    }
}
