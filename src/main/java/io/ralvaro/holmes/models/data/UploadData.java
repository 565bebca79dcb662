/*
 * Bundles what the upload request needs for one document: the Spring Resource to send, its name
 * and the local path. All three are set once in the constructor and have no setters.
 */
package io.ralvaro.holmes.models.data;

import org.springframework.core.io.Resource;

/**
 * The file to upload for one document: the data sent as the multipart "file" part, the file name
 * sent as name and filename, and the local path whose MD5 is sent along.
 */
public class UploadData {

    /**
     * A Resource lets the content come from any source Spring can read, not only a file on disk.
     */
    private Resource data;
    private String name;
    private String filePath;

    public UploadData(Resource data, String name, String filePath) {
        this.data = data;
        this.name = name;
        this.filePath = filePath;
    }

    public Resource getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public String getFilePath() {
        return filePath;
    }
}
