/*
 * Serializable holder for an OAuth access token and its instance URL. ChatterHandler fills it from
 * the authorization callback and stores it through ChatterPreferences. Either field may be null,
 * and the no-argument constructor leaves both unset.
 */
package com.velrivia.social.chatter;

import java.io.Serializable;

public class AccessToken implements Serializable {
    private static final long serialVersionUID = 1l;

    String token;
    String instanceUrl;

    public AccessToken() {
    }

    public AccessToken(String token) {
        this.token = token;
    }

    public AccessToken(String token, String instanceUrl) {
        this.token = token;
        this.instanceUrl = instanceUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getInstanceUrl() {
        return instanceUrl;
    }

    public void setInstanceUrl(String instanceUrl) {
        this.instanceUrl = instanceUrl;
    }

}
