/*
 * Stand-in for ML Kit's custom image labeling (image-labeling-custom isn't served here, and the
 * served vision-common needs ML Kit's own runtime, which isn't). The trained network can't be
 * had, so the model asset is plain text, one line per label: the label, then a reference colour.
 * The labeler gives each label a confidence from the distance between that colour and the
 * image's mean colour: 1 for the same colour, falling to 0 for the farthest.
 */
package com.google.mlkit.vision.label;

public class ImageLabel {
    private final String text;
    private final float confidence;

    public ImageLabel(String text, float confidence) {
        this.text = text;
        this.confidence = confidence;
    }

    public String getText() {
        return text;
    }

    public float getConfidence() {
        return confidence;
    }
}
