/*
 * One history entry read from JSON: when, which action, its details and the acting user, plus a
 * local count that is never read from or written to JSON. equals makes entries with the same
 * action and user interchangeable, ignoring date, details, username and count.
 */
package io.ralvaro.holmes.models.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.ralvaro.holmes.enums.HistoricAction;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Historic {
    @JsonProperty("date")
    private Long date;
    @JsonProperty("action")
    private HistoricAction action;
    @JsonProperty("details")
    private Details details;
    @JsonProperty("user")
    private String user;
    @JsonProperty("username")
    private String username;
    /**
     * Starts at 1 for every new instance, including each deserialized one.
     */
    @JsonIgnore
    private Integer count = 1;

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public HistoricAction getAction() {
        return action;
    }

    public void setAction(HistoricAction action) {
        this.action = action;
    }

    public Details getDetails() {
        return details;
    }

    public void setDetails(Details details) {
        this.details = details;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object object) {
        // Two entries by user u1 with the same action but different dates are equal here; when
        // this entry has no user, only the same instance matches.
        if(object instanceof Historic){
            if(getUser() == null){
                return super.equals(object);
            } else{
                Historic comparableHistoric = (Historic) object;
                // An instance of a subclass compares by identity instead.
                if(getClass() != object.getClass()){
                    return super.equals(object);
                } else{
                    // A null user on the other entry makes this false.
                    return getAction().equals(comparableHistoric.getAction())
                            && getUser().equals(comparableHistoric.getUser());
                }
            }
        } else{
            return super.equals(object);
        }
    }
}
