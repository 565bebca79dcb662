/*
 * Fetches, caches and submits document classifications for a company. getClassificationData
 * downloads the company's field structure and, once it parses, replaces the single cached
 * ClassificationDAO row with the raw JSON, which getLastClassificationData reads back. classify,
 * validate and the blocking editClassification POST a MultiValueMap form body to a URL built in
 * the inherited uri field. The other editClassification sends an edit through Retrofit and reports
 * to a listener. The boolean methods return true only for status 200.
 */
package io.ralvaro.holmes.rest;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.interfaces.IServiceResponse;
import io.ralvaro.holmes.models.data.Classification;
import io.ralvaro.holmes.models.data.ClassificationDAO;
import io.ralvaro.holmes.models.data.Company;
import io.ralvaro.holmes.models.data.Document;
import io.ralvaro.holmes.rest.interfaces.IClassificationService;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ClassificationService extends BaseRestService {
	private static final String CLASSIFICATION_DOCUMENT_ENDPOINT = "classification/classifyDocument";
	private static final String CLASSIFICATION_VALIDATE_ENDPOINT = "classification/validate";

	private static final String CLASSIFICATION_V2_ENDPOINT = "natures/v2/simple";

	/**
	 * Método que recupera a última configuração de campos obtida
	 *
	 * @return Classification - Classificação
	 */
    public Classification getLastClassificationData() {
        // Only the first row is read; getClassificationData deletes all rows before saving, so it
        // leaves at most one. Returns null when there is no row or the JSON does not parse.
        List list = ClassificationDAO.listAll(ClassificationDAO.class);

        if(list != null && list.size() > 0) {
            try {
                return new ObjectMapper().readValue(((ClassificationDAO)list.get(0)).getJson(), Classification.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;

    }

	/**
	 * Método que recupera a estrutura de campos da empresa
	 *
	 * @return Classification - Estrutura de campos da empresa
	 */
	public Classification getClassificationData(Company company) {

		// Query order: auth keys, then permissionType=CLASSIFICATION.
		uri = ServicePathFactory.getServiceBasePathWithEndpoint(company,
				CLASSIFICATION_V2_ENDPOINT);

		addAuthKeys();
		Map<String, String> params = new HashMap<>();
		params.put("permissionType", "CLASSIFICATION");
		addParamsToUrl(params);
        try {
            String classificationJson = restTemplate.getForObject(uri, String.class);
            Classification classification;
            // Parsing comes before the cache is touched, so a response that fails to parse leaves
            // the previous cached copy in place.
            classification = new ObjectMapper().readValue(classificationJson, Classification.class);

            // Delete then save keeps one cached row; the raw JSON string, not the parsed object,
            // is stored.
            ClassificationDAO.deleteAll(ClassificationDAO.class);

            ClassificationDAO classificationDAO = new ClassificationDAO();
            classificationDAO.setJson(classificationJson);
            classificationDAO.save();
            return classification;
        } catch (RestClientException e){
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
	}
	
	/**
	 * Método que envia a classificação de um documento
	 *
	 * @return Boolean - sucesso no envio de informações
	 */
	public Boolean classify(Company company, Document document) {
		uri = ServicePathFactory.getServiceBasePathWithEndpoint(company,
				CLASSIFICATION_DOCUMENT_ENDPOINT);
		Boolean success;
		addAuthKeys();
		MultiValueMap<String, Object> hashMap = document.getClassificationMap();
		
		// A document without a classification map counts as sent: true is returned and no request
		// is made.
		if(hashMap == null){ return true; }
		// The id sent is the document version id, added as a string to the returned map.
		hashMap.add("documentId", document.getHolmesDocument().getDocumentVersionId().toString());
		
		//Set header parameters
		HttpHeaders headers = new HttpHeaders();

		// No content type is set, so RestTemplate's form converter writes the MultiValueMap as a
		// form body.
		HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(hashMap, headers);

		success = false;
		try {
			restTemplate.getMessageConverters().add(
					new MappingJackson2HttpMessageConverter());

			ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.POST,
					requestEntity, String.class);
            int statusCode = response.getStatusCode().value();
			if (statusCode == HttpStatus.OK.value()) {
				success = true;
			}
		} catch (RestClientException e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Método que realiza a validação de valores
	 *
	 * @return Boolean - sucesso no envio de informações
	 */
	public Boolean validate(MultiValueMap<String, Object> hashMap) {

		// Unlike classify, the company comes from the logged-in user and the caller's map is sent
		// unchanged.
		uri = ServicePathFactory.getServiceBasePathWithEndpoint(getCompany(),
				CLASSIFICATION_VALIDATE_ENDPOINT);
		Boolean success;
		addAuthKeys();

		//Set header parameters
		HttpHeaders headers = new HttpHeaders();

		HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(hashMap, headers);

		success = false;
		try {
			restTemplate.getMessageConverters().add(
					new MappingJackson2HttpMessageConverter());

			ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.POST,
					requestEntity, String.class);
			int statusCode = response.getStatusCode().value();
			if (statusCode == HttpStatus.OK.value()) {
				success = true;
			}
		} catch (RestClientException e) {
			e.printStackTrace();
		}
		return success;
	}

    public void editClassification(Map<String, Object> classificationData, Long documentId, Long natureId,
                                   final IServiceResponse<Void> responseListener) {
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(JacksonConverterFactory.create())
                .baseUrl(ServicePathFactory.getServiceBasePath())
                .build();

        IClassificationService service = retrofit
                .create(IClassificationService.class);
        service.editClassification(classificationData, documentId, natureId, getAuth())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {

                        // Only exactly 200 counts; success passes response.body(), which for a
                        // Void call is null.
                        if (response.code() == HttpURLConnection.HTTP_OK) {
                            responseListener.onSuccess(response.body());
                        } else {
                            try {
                                // Any other status hands the error body text to the listener; if
                                // reading it throws, the listener is not notified.
                                responseListener.onError(response.errorBody().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable e) {
                        responseListener.onError(e.getMessage());
                    }
                });
    }

    /**
     * Same endpoint as classify. documentId and natureId are added as strings to the caller's own
     * map, so both must be non-null and the map is changed. RestClientException is not caught
     * here: a 4xx or 5xx status reaches the caller as an exception.
     */
    public Boolean editClassification(MultiValueMap<String, Object> params, Long documentId, Long natureId) throws Exception {

        uri = ServicePathFactory.getServiceBasePathWithEndpoint(getCompany(), CLASSIFICATION_DOCUMENT_ENDPOINT);

        addAuthKeys();

        //Set header parameters
        HttpHeaders headers = new HttpHeaders();
        params.add("documentId", documentId.toString());
        params.add("natureId", natureId.toString());

        HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(params, headers);

        Boolean success = false;
        restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
        ResponseEntity<String> response = restTemplate.exchange(uri, HttpMethod.POST, requestEntity, String.class);
        if(response.getStatusCode().value() == HttpStatus.OK.value()) {
            success = true;
        }
        return success;
    }
}
