/*
 * Describes one item gathered before a document is built: an image page, a video with its
 * thumbnail, or a file with its type. The constructor used decides which path fields are filled,
 * and the rest stay null. For example, Preview("a.jpg") sets both image paths and leaves
 * videoPath, filePath and type null.
 */
package io.ralvaro.holmes.models.data;

import io.ralvaro.holmes.enums.DocumentType;

/**
 * One page or file collected for a new document. Every field has a getter and a setter so the list
 * survives a Jackson round trip when MainActivity saves its state. hashCode is not overridden: the
 * identity hash is the stable drag id, while name, page number and image path change.
 */
public class Preview {

    private DocumentType type;
    private Integer pageNumber;
    private String documentName;
    private String imagePath;
    /**
     * The image path as first picked. Cropping replaces imagePath only, so this still detects a
     * page picked twice.
     */
    private String originalImagePath;
    private String videoPath;
    private String filePath;

    /**
     * Jackson needs this to create the object before filling it through the setters.
     */
    public Preview() {
    }

    public Preview(String imagePath) {
        this.imagePath = imagePath;
        this.originalImagePath = imagePath;
    }

    /**
     * A video shows its thumbnail as the image.
     */
    public Preview(String thumbnailPath, String videoPath) {
        // The thumbnail fills both image paths, as a picked image would, so the video's row shows
        // it and it can be checked for repeats.
        this.imagePath = thumbnailPath;
        this.originalImagePath = thumbnailPath;
        this.videoPath = videoPath;
    }

    /**
     * A file keeps no image path, and only this constructor sets the type; the image and video
     * constructors leave it null.
     */
    public Preview(String filePath, DocumentType type) {
        this.filePath = filePath;
        this.type = type;
    }

    public DocumentType getType() {
        return type;
    }

    public void setType(DocumentType type) {
        this.type = type;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(Integer pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String documentName) {
        this.documentName = documentName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    public void setOriginalImagePath(String originalImagePath) {
        this.originalImagePath = originalImagePath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
