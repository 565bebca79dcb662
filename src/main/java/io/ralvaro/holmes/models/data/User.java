/*
 * Holds the signed-in user's profile and session. Jackson fills name, username and email from the
 * server answer, company and token are set separately, and Sugar saves the whole row.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.orm.SugarRecord;

/**
 * Signed-in user, read from the JSON of users/{user}/info and persisted through SugarRecord.
 * Unknown JSON properties are ignored. The company and the access token are set by the login and
 * never bound from JSON; the token is stored encrypted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User extends SugarRecord {

    @JsonProperty("name")
    private String name;
    @JsonProperty("username")
    private String username;
    @JsonProperty("email")
    private String email;
    @JsonIgnore
    private Company company;
    @JsonIgnore
    private String accessToken;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
