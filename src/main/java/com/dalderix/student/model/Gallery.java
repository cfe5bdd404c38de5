/*
 * Holds one gallery's title and the list of its image URLs. It is Serializable so it can be passed
 * between screens. The list is stored as the caller passed it, not copied.
 */
package com.dalderix.student.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One gallery: its title and its images' URLs.
 */
public class Gallery implements Serializable {
    String title;
    ArrayList<String> gallerySubs;

    public Gallery(String title, ArrayList<String> gallerySubs) {
        this.title = title;
        this.gallerySubs = gallerySubs;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<String> getGallerySubs() {
        return gallerySubs;
    }
}
