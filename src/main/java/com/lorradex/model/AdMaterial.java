/*
 * Plain data holder for an ad's creative; its fields are public and the getters return them
 * unchanged.
 */
package com.lorradex.model;

/**
 * The creative of an ad: its creative type ("creative" for interactive ones), its interaction
 * ("slide", "shake", "twist") and, for a video, the video's address.
 */
public class AdMaterial {
    public String creativeType;
    public String interactionType;
    /**
     * A null or empty videoUrl makes RendererFactory choose the plain renderer.
     */
    public String videoUrl;

    public String getCreativeType() {
        return creativeType;
    }

    public String getInteractionType() {
        return interactionType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
