/*
 * Holds the display and delivery details of one ad as plain mutable fields. These cover text such
 * as title, description and action text, URLs for the landing page, icon, image and video, and the
 * creative type, duration and package name. Every field is public and the accessors only read or
 * write it without checks. Values therefore stay null, or 0 for the int fields, until something
 * sets them.
 */
package com.lorradex.material;

import com.lorradex.annotation.BuildInfo;

@BuildInfo(value = {0, 1, 1000, 28})
public class MaterialInfo {
    public String adId;
    public String title;
    public String description;
    public String actionText;
    public String landingUrl;
    public String iconUrl;

    // creativeType and duration are ints, so an unset value reads as 0 rather than null and cannot
    // be told apart from an explicit 0.
    public int creativeType;
    public String imageUrl;
    public String videoUrl;
    public int duration;
    public String packageName;

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    // title has a setter but no getter, so callers read the public field directly.
    public void setTitle(String title) {
        this.title = title;
    }
    public int getCreativeType() {
        return creativeType;
    }
    public void setCreativeType(int creativeType) {
        this.creativeType = creativeType;
    }
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getIconUrl() {
        return iconUrl;
    }
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
