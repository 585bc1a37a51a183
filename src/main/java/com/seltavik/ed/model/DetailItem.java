package com.seltavik.ed.model;

/**
 * A word of the word list: the word in the base language, its Hindi rendering and phonetic
 * spelling, its audio clip and picture, and whether it is locked until a video is watched.
 */
public class DetailItem {

    private final int id;
    private final String word;
    private final String rendering;
    private final String phonetic;
    private final String audioName;
    private final String imageName;
    private final boolean locked;

    public DetailItem(int id, String word, String rendering, String phonetic, String audioName, String imageName, boolean locked) {
        this.id = id;
        this.word = word;
        this.rendering = rendering;
        this.phonetic = phonetic;
        this.audioName = audioName;
        this.imageName = imageName;
        this.locked = locked;
    }

    public int getId() {
        return id;
    }

    public String getWord() {
        return word;
    }

    public String getRendering() {
        return rendering;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public String getAudioName() {
        return audioName;
    }

    public String getImageName() {
        return imageName;
    }

    public boolean isLocked() {
        return locked;
    }
}
