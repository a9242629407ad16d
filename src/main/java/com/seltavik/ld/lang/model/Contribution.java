/*
 * Holds one contribution's text fields and the paths of its image and audio files. The constructor
 * sets each field exactly as given, with no checks, and every field stays public and changeable.
 */
package com.seltavik.ld.lang.model;

/**
 * A user contribution kept for a later upload.
 */
public class Contribution {
    public String title;
    public String imagePath;
    public String audioPath;
    public String postDetails;
    public String date;
    public String prodLine;
    public String sourceName;

    public Contribution(String title, String imagePath, String audioPath, String postDetails, String date, String prodLine, String sourceName) {
        this.title = title;
        this.imagePath = imagePath;
        this.audioPath = audioPath;
        this.postDetails = postDetails;
        this.date = date;
        this.prodLine = prodLine;
        this.sourceName = sourceName;
    }
}
