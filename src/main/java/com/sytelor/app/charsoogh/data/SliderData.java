package com.sytelor.app.charsoogh.data;

/**
 * One slide of the main slider: its image and the link that a tap opens.
 */
public class SliderData {

    /**
     * The slide's image address, not the link that a tap opens.
     */
    public String url;
    public String targetLink;

    public SliderData(String url, String targetLink) {
        this.url = url;
        this.targetLink = targetLink;
    }
}
