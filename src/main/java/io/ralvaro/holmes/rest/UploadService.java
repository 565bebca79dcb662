/*
 * Sends one queued Document to the server's upload endpoint as a multipart form and turns the
 * reply into a saved HolmesDocument. uploadDocument sets the inherited uri, calls addAuthKeys,
 * builds the body through getHttpEntity and posts it with restTemplate. A 200 reply is parsed and
 * saved. Any other status, or an exception anywhere on the way, adds one to the document's error
 * count, saves it and yields null, which UploadDocumentService reads to decide on a retry.
 */
package io.ralvaro.holmes.rest;

import android.content.Context;

import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.models.data.HolmesDocument;
import io.ralvaro.holmes.models.data.UploadData;
import io.ralvaro.holmes.utils.DocumentUtil;
import io.ralvaro.holmes.utils.EncryptHelper;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class UploadService extends BaseRestService {

    private static final String UPLOAD_ENDPOINT = "upload";

    public UploadService() {
        super(true);
    }

    /**
     * Returns the saved server-side record, or null when the upload failed, so callers must treat
     * null as failure.
     */
    public HolmesDocument uploadDocument(final Document document, Context context) {
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        uri = ServicePathFactory.getServiceBasePathWithEndPoint(UPLOAD_ENDPOINT);
        addAuthKeys();

        try {
            HttpEntity<Object> httpEntity = getHttpEntity(document, context);
            ResponseEntity<String> response = restTemplate.exchange(uri,HttpMethod.POST,httpEntity,String.class);

            // Only exactly 200 counts as success; a 201 reply, for example, falls into the else
            // branch and is recorded as an error.
            if (response.getStatusCode().value() == HttpStatus.OK.value()) {
                ObjectMapper mapper = new ObjectMapper();
                // With this off, Jackson does not make non-public members accessible, so only
                // publicly reachable members of HolmesDocument are bound.
                mapper.configure(MapperFeature.CAN_OVERRIDE_ACCESS_MODIFIERS, false);
                HolmesDocument holmesDocument = mapper.readValue(response.getBody(), HolmesDocument.class);

                holmesDocument.save();

                return holmesDocument;
            } else {
                document.setStatusCodeRequest(String.valueOf(response.getStatusCode().value()));
                document.setErrorCount(document.getErrorCount() + 1);
                document.save();
            }
        } catch (Exception e) {
            // An exception carries no HTTP status, so the stored code is cleared while the error
            // count still rises, as for a non-200 reply.
            document.setStatusCodeRequest("");
            document.setErrorCount(document.getErrorCount() + 1);
            document.save();
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The form starts from the document's classification map, then adds the file bytes, the name
     * as both name and filename, a thumbPage of 0 and an MD5 of the file read from UploadData's
     * path. Content-Disposition goes in as an ordinary form part here, not as a header.
     */
    private HttpEntity<Object> getHttpEntity(Document document, Context context) {
        UploadData uploadData = DocumentUtil.createDocument(document, context);

        MultiValueMap<String, Object> body = document.getClassificationMap();
        body.add("file", uploadData.getData());
        body.add("Content-Disposition", "form-data");
        body.add("name", uploadData.getName());
        body.add("filename", uploadData.getName());
        body.add("thumbPage", "0");
        body.add("MD5", EncryptHelper.fileToMD5(uploadData.getFilePath()));

        MultiValueMap<String, String> headers = new LinkedMultiValueMap<>();
        headers.add("Content-Type", "multipart/form-data");

        return new HttpEntity<Object>(body, headers);
    }

}
