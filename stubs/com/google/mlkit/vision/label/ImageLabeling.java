/*
 * Stand-in for ML Kit's custom image labeling (image-labeling-custom isn't served here, and the
 * served vision-common needs ML Kit's own runtime, which isn't). The trained network can't be
 * had, so the model asset is plain text, one line per label: the label, then a reference colour.
 * The labeler gives each label a confidence from the distance between that colour and the
 * image's mean colour: 1 for the same colour, falling to 0 for the farthest.
 */
package com.google.mlkit.vision.label;

import com.google.mlkit.vision.label.custom.CustomImageLabelerOptions;

public class ImageLabeling {

    public static ImageLabeler getClient(CustomImageLabelerOptions options) {
        return new ImageLabeler(options);
    }
}
