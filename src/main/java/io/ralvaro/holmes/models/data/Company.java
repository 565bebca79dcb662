/*
 * Persists the company chosen at sign-in and derives its server address from the name.
 * hasCompleteData lets callers check that both are set before use.
 */
package io.ralvaro.holmes.models.data;

import com.orm.SugarRecord;

import java.util.Locale;

/**
 * Company the user signs in to, persisted through SugarRecord. The path is the server base URL,
 * without a trailing slash.
 */
public class Company extends SugarRecord {

    private static final String PATH_FORMAT = "https://%s.docshare.example";

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Sets the name and derives the server URL from it, so "acme" gives
     * "https://acme.docshare.example". An empty name gives an empty path, never null.
     */
    public void setNameAndUpdatePath(String name) {
        this.name = name;
        // The name is substituted as given, without trimming or lowercasing, so spaces or capitals
        // reach the URL unchanged.
        this.path = name == null || name.isEmpty() ? "" : String.format(Locale.US, PATH_FORMAT, name);
    }

    public Boolean hasCompleteData() {
        return name != null && name.length() > 0 && path != null && path.length() > 0;
    }
}
