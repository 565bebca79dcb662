/*
 * Sugar ORM record for a document queued on the device, storing its image paths and classification
 * as JSON text in two string columns. getPaths and setPaths convert the images text to and from a
 * string array with Jackson. getClassificationMap and the map overload of setClassification do the
 * same for classification as a multi-value map. Every conversion catches Jackson errors, prints
 * the stack trace and falls back to an empty result or leaves the previous text. deleteFiles reads
 * the stored paths and removes each file among them that still exists.
 */
package io.ralvaro.holmes.models.data;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.orm.SugarRecord;

import io.ralvaro.holmes.enums.DocumentType;
import io.ralvaro.holmes.enums.UploadStatus;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class Document extends SugarRecord {

    public static final String ID_DOCUMENT = "id";

    private Boolean upload = false;
    /**
     * JSON array text such as ["/a.jpg"]; set it through setPaths so that getPaths can parse it
     * back.
     */
    private String images;
    private String name;
    private DocumentType type;
    /**
     * JSON text of a multi-value map; the String setter stores text as given, without checking
     * that getClassificationMap can parse it.
     */
    private String classification;
    /**
     * Defaults for a new record: created at construction time, status Waiting, no errors counted.
     */
    private Date createDate = new Date();
    private UploadStatus status = UploadStatus.Waiting;
    private Integer errorCount = 0;
    private String statusCodeRequest;

    /**
     * Linked record; HolmesDocument is itself a SugarRecord.
     */
    private HolmesDocument holmesDocument;

    private Company company;

    public io.ralvaro.holmes.enums.DocumentType getType() {
        return type;
    }

    public void setType(io.ralvaro.holmes.enums.DocumentType type) {
        this.type = type;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getClassification() {
        return classification;
    }

    public void setClassification(String classification) {
        this.classification = classification;
    }

    public Boolean getUpload() {
        return upload;
    }

    public void setUpload(Boolean upload) {
        this.upload = upload;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

    public Integer getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(Integer errorCount) {
        this.errorCount = errorCount;
    }

    public HolmesDocument getHolmesDocument() {
        return holmesDocument;
    }

    public void setHolmesDocument(HolmesDocument holmesDocument) {
        this.holmesDocument = holmesDocument;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    /**
     * Reads images as a JSON array of strings. For example, ["/a.jpg","/b.jpg"] gives two paths.
     * If images is unset or parsing fails, it returns an empty array instead of throwing.
     */
    public String[] getPaths() {
        ObjectMapper objectMapper = new ObjectMapper();

        if (images == null) return new String[]{};
        try {
            return objectMapper.readValue(images, String[].class);
        } catch (IOException e) {
            e.printStackTrace();
            return new String[]{};
        }
    }

    /**
     * Stores paths as JSON text; if Jackson fails, images keeps its previous value and the error
     * is only printed.
     */
    public void setPaths(String[] paths) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            images = objectMapper.writeValueAsString(paths);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads classification as a multi-value map, so {"a":["x","y"]} gives key a with two values.
     * If classification is unset or parsing fails, it returns the empty map created above.
     */
    public MultiValueMap<String, Object> getClassificationMap() {
        // Created before the null check so the same empty map is returned for unset text and,
        // because a failed readValue never reassigns map, for unparsable text too.
        MultiValueMap<String, Object> map = new LinkedMultiValueMap<>();
        if (getClassification() == null) return map;
        try {
            ObjectMapper objectMapper = new ObjectMapper();

            // The anonymous subclass keeps the generic type at runtime, so Jackson builds a
            // LinkedMultiValueMap whose keys map to lists of values.
            TypeReference<LinkedMultiValueMap<String, Object>> typeReference = new TypeReference<LinkedMultiValueMap<String, Object>>() {};

            map = objectMapper.readValue(getClassification(), typeReference);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return map;
    }

    public void setClassification(MultiValueMap<String, Object> bodyMap) {
        // A null map is stored as the JSON text {} rather than null, so getClassificationMap later
        // yields an empty map either way.
        if (bodyMap == null) {
            bodyMap = new LinkedMultiValueMap<>();
        }

        try {
            setClassification(new ObjectMapper().writeValueAsString(bodyMap));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    public void deleteFiles() {
        // getPaths parses images again in both the loop test and the body, so two stored paths
        // mean five parses; a path whose file is gone is skipped, and a failed delete is silent.
        for (int i = 0; i < getPaths().length; i++) {
            String path = getPaths()[i];
            File file = new File(path);
            if (file.exists()) {
                if (file.delete()) {
                    Log.d("File", "Deleted");
                }
            }
        }
    }

    public String getStatusCodeRequest() {
        return statusCodeRequest;
    }

    public void setStatusCodeRequest(String statusCodeRequest) {
        this.statusCodeRequest = statusCodeRequest;
    }
}
