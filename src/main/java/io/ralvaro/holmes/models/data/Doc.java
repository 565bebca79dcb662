package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Doc {

    // Data
    @JsonProperty("_name")
    private String name;
    
    /**
     * The fields removeBy and removeDate map to the JSON keys "_removedBy" and "_removedDate".
     */
    @JsonProperty("_removedBy")
    private String removeBy;

    @JsonProperty("_removedDate")
    private String removeDate;

    @JsonProperty("_sortBy")
    private String sortBy;


    @JsonProperty("_publishedby")
    private String publishedBy;

    @JsonProperty("_nature")
    private String nature;

    @JsonProperty("_document")
    private Long document;

    @JsonProperty("_type")
    private String type;

    @JsonProperty("_pages")
    private Long pages;

    @JsonProperty("_docversion")
    private Long docVersion;

    @JsonProperty("_lockedby")
    private String lockedBy;

    @JsonProperty("_workflowstatus")
    private String workflowStatus;

    @JsonProperty("_filelocation")
    private String fileLocation;

    @JsonProperty("_status")
    private String status;

    @JsonProperty("_author")
    private String author;

    /**
     * Mapped from "_storageid"; the accessors use the spelling storangeId.
     */
    @JsonProperty("_storageid")
    private Long storangeId;

    @JsonProperty("_uploaddate")
    private String uploadDate;

    /**
     * The only key in this class without a leading underscore.
     */
    @JsonProperty(value = "thumbLink")
    private String thumbLink;

    @JsonProperty(value = "_documentversionid")
    private String documentVersionId;

    // Singleton
    private static Doc INSTANCE;

    /**
     * Synchronized so that two concurrent first calls cannot create two instances. The returned
     * object is shared and mutable.
     */
    public static synchronized Doc getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Doc();
        }
        return INSTANCE;
    }


    // Methods



    public String getThumbLink() {
        return thumbLink;
    }

    public void setThumbLink(String thumbLink) {
        this.thumbLink = thumbLink;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    public Long getStorangeId() {
        return storangeId;
    }

    public void setStorangeId(Long storangeId) {
        this.storangeId = storangeId;
    }

    public Long getPages() {
        return pages;
    }

    public void setPages(Long pages) {
        this.pages = pages;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublishedBy() {
        return publishedBy;
    }

    public void setPublishedBy(String publishedBy) {
        this.publishedBy = publishedBy;
    }

    public String getNature() {
        return nature;
    }

    public void setNature(String nature) {
        this.nature = nature;
    }

    public Long getDocument() {
        return document;
    }

    public void setDocument(Long document) {
        this.document = document;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getDocVersion() {
        return docVersion;
    }

    public void setDocVersion(Long docVersion) {
        this.docVersion = docVersion;
    }

    public String getWorkflowStatus() {
        return workflowStatus;
    }

    public void setWorkflowStatus(String workflowStatus) {
        this.workflowStatus = workflowStatus;
    }

    public String getFileLocation() {
        return fileLocation;
    }

    public void setFileLocation(String fileLocation) {
        this.fileLocation = fileLocation;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLockedBy() {
        return lockedBy;
    }

    public void setLockedBy(String lockedBy) {
        this.lockedBy = lockedBy;
    }

    public String getRemoveBy() {
        return removeBy;
    }

    public void setRemoveBy(String removeBy) {
        this.removeBy = removeBy;
    }

    public String getRemoveDate() {
        return removeDate;
    }

    public void setRemoveDate(String removeDate) {
        this.removeDate = removeDate;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

    public void setDoc(Doc doc) {
        // Although this is an instance method, it replaces the static shared instance. The
        // receiver itself is not changed, and getInstance returns doc afterwards.
        INSTANCE = doc;
    }

    public String getDocumentVersionId() {
        return documentVersionId;
    }

    public void setDocumentVersionId(String documentVersionId) {
        this.documentVersionId = documentVersionId;
    }

    /** Converte esta classe para uma {@link Document} */
    public Document toDocument() {
        Document document = new Document();
        // Uses the Date(String) constructor, which parses sortBy with Date.parse and throws
        // IllegalArgumentException when the text cannot be parsed.
        document.setCreateDate(new Date(getSortBy()));

        // Only author and pages go into the nested HolmesDocument. Fields such as status, type and
        // file location are not copied.
        document.setHolmesDocument(new HolmesDocument());
        document.getHolmesDocument().setAuthor(getAuthor());
        document.getHolmesDocument().setPages(getPages());

        document.setName(getName());

        // The version id is parsed only when present. Long.parseLong throws NumberFormatException
        // for non-numeric text.
        if (getDocumentVersionId() != null)
            document.getHolmesDocument().setDocumentVersionId(Long.parseLong(getDocumentVersionId()));

        return document;
    }
}
