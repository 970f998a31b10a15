/*
 * Stand-in for ML Kit's custom image labeling (image-labeling-custom isn't served here, and the
 * served vision-common needs ML Kit's own runtime, which isn't). The trained network can't be
 * had, so the model asset is plain text, one line per label: the label, then a reference colour.
 * The labeler gives each label a confidence from the distance between that colour and the
 * image's mean colour: 1 for the same colour, falling to 0 for the farthest.
 */
package com.google.mlkit.vision.label.custom;

import com.google.mlkit.common.model.LocalModel;

public class CustomImageLabelerOptions {
    private final LocalModel localModel;
    private final float confidenceThreshold;
    private final int maxResultCount;

    private CustomImageLabelerOptions(Builder builder) {
        localModel = builder.localModel;
        confidenceThreshold = builder.confidenceThreshold;
        maxResultCount = builder.maxResultCount;
    }

    public LocalModel getLocalModel() {
        return localModel;
    }

    public float getConfidenceThreshold() {
        return confidenceThreshold;
    }

    public int getMaxResultCount() {
        return maxResultCount;
    }

    public static class Builder {
        private final LocalModel localModel;
        private float confidenceThreshold;
        private int maxResultCount = 10;

        public Builder(LocalModel localModel) {
            this.localModel = localModel;
        }

        public Builder setConfidenceThreshold(float confidenceThreshold) {
            this.confidenceThreshold = confidenceThreshold;
            return this;
        }

        public Builder setMaxResultCount(int maxResultCount) {
            this.maxResultCount = maxResultCount;
            return this;
        }

        public CustomImageLabelerOptions build() {
            return new CustomImageLabelerOptions(this);
        }
    }
}
