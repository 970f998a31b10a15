package com.selbedex.currencyidentifier.models;

/**
 * One label of the labeler with its record's values. The confidence is the model's, from 0 to 1.
 */
public class ResultModel {
    private String name, thumbnail, audio, desc;
    private float confidence;

    public ResultModel(String name, String thumbnail, String audio, String desc, float confidence) {
        this.name = name;
        this.thumbnail = thumbnail;
        this.audio = audio;
        this.desc = desc;
        this.confidence = confidence;
    }

    public String getName() {
        return name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getAudio() {
        return audio;
    }

    public String getDesc() {
        return desc;
    }

    public float getConfidence() {
        return confidence;
    }
}
