/*
 * Checks whether a company exists by requesting its name from the public company endpoint and
 * treating a 200 reply as yes.
 */
package io.ralvaro.holmes.rest;

import io.ralvaro.holmes.factories.ServicePathFactory;
import io.ralvaro.holmes.models.data.Company;

import java.util.Locale;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestClientException;

public class CompanyService extends BaseRestService {

    private static final String COMPANY_ENDPOINT = "public/company/";

    /**
     * Método que verifica se uma empresa existe no sistema
     *
     * @return Boolean - true se a empresa existir
     */
    public Boolean isCompany(Company company) {
        // Locale.US keeps lowercasing independent of the default locale: "ACME" gives
        // "public/company/acme", where a Turkish locale would turn "I" into a dotless i.
        uri = ServicePathFactory.getServiceBasePathWithEndpoint(company, COMPANY_ENDPOINT + company.getName().toLowerCase(Locale.US));

        try {
            ResponseEntity<HttpEntity> response = restTemplate.getForEntity(uri, HttpEntity.class);
            HttpStatus status = response.getStatusCode();
            return status.value() == HttpStatus.OK.value();
        } catch (RestClientException e){
            e.printStackTrace();
            return false;
        }
    }
}
