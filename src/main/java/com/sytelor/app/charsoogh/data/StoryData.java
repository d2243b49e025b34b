package com.sytelor.app.charsoogh.data;

/**
 * One story of the stories strip; seen is true once the user has opened it.
 */
public class StoryData {

    public String image;
    public String title;
    public boolean seen;
    /**
     * The key under which the story is recorded in the Session's seen object.
     */
    public String id;

    public StoryData(String image, String title, boolean seen, String id) {
        this.image = image;
        this.title = title;
        this.seen = seen;
        this.id = id;
    }
}
