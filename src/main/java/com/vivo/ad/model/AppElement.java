/*
 * A mutable holder filled one field at a time through its setters, with no validation and no link
 * back to the ad it came from.
 */
package com.vivo.ad.model;

import java.util.List;

/**
 * The promoted app's details as the app reads them from a native ad.
 */
public class AppElement {
    /**
     * All fields stay null until their setter is called.
     */
    private String size;
    private String name;
    private String developer;
    private List<String> permissionList;
    private String permissionUrl;
    private String privacyPolicyUrl;
    private String versionName;
    private String description;
    private String descriptionUrl;

    public void setSize(String size) {
        this.size = size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    /**
     * Stores the given list reference as it is, so later changes to that list show here.
     */
    public void setPermissionList(List<String> permissionList) {
        this.permissionList = permissionList;
    }

    public void setPermissionUrl(String permissionUrl) {
        this.permissionUrl = permissionUrl;
    }

    public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionUrl(String descriptionUrl) {
        this.descriptionUrl = descriptionUrl;
    }
}
