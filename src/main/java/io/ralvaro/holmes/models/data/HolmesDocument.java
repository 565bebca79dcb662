/*
 * Document metadata deserialized from JSON and also storable as a Sugar ORM record, with each
 * field bound to a fixed key, most of them prefixed with an underscore. Keys the class does not
 * declare are skipped, and a field whose key is absent keeps null, since every field is an object
 * type. The class holds data only: its getters and setters read and write the fields without
 * conversion.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.SugarRecord;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HolmesDocument extends SugarRecord {

    /**
     * The annotations pin the JSON keys, so renaming a field keeps its key; the keys mix casing,
     * such as _filelocation and _removedBy, and must match exactly.
     */
    @JsonProperty("_filelocation")
    private String fileLocation;
    @JsonProperty("_document")
    private Long document;
    @JsonProperty("_nature")
    private String nature;
    /**
     * Status and workflow status are separate keys, both kept as plain text.
     */
    @JsonProperty("_status")
    private String status;
    @JsonProperty("_sortBy")
    private String sortBy;
    @JsonProperty("_author")
    private String author;
    @JsonProperty("_removedBy")
    private String removedBy;
    @JsonProperty("_lockedby")
    private String lockedBy;
    /**
     * Upload and removal dates are kept as raw text; nothing here parses them.
     */
    @JsonProperty("_uploaddate")
    private String uploadDate;
    @JsonProperty("_storageid")
    private Long storageId;
    @JsonProperty("_removedDate")
    private String removedDate;
    /**
     * Free text, unlike the DocumentType enum used by Document.
     */
    @JsonProperty("_type")
    private String type;
    /**
     * Version number and version id arrive under separate numeric keys, _docversion and
     * _documentversionid.
     */
    @JsonProperty("_docversion")
    private Long docVersion;
    @JsonProperty("_workflowstatus")
    private String workflowStatus;
    @JsonProperty("_documentversionid")
    private Long documentVersionId;
    /**
     * Page count as a boxed Long, null when the key is absent.
     */
    @JsonProperty("_pages")
    private Long pages;
    @JsonProperty("_publishedby")
    private String publishedBy;
    /**
     * The only key without the underscore prefix.
     */
    @JsonProperty("thumbLink")
    private String thumbLink;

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

    public Long getStorageId() {
        return storageId;
    }

    public void setStorageId(Long storageId) {
        this.storageId = storageId;
    }

    public Long getPages() {
        return pages;
    }

    public void setPages(Long pages) {
        this.pages = pages;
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

    public Long getDocumentVersionId() {
        return documentVersionId;
    }

    public void setDocumentVersionId(Long documentVersionId) {
        this.documentVersionId = documentVersionId;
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

    public String getRemovedBy() {
        return removedBy;
    }

    public void setRemovedBy(String removedBy) {
        this.removedBy = removedBy;
    }

    public String getRemovedDate() {
        return removedDate;
    }

    public void setRemovedDate(String removedDate) {
        this.removedDate = removedDate;
    }

    public String getSortBy() {
        return sortBy;
    }

    public void setSortBy(String sortBy) {
        this.sortBy = sortBy;
    }

}
