/*
 * Stand-in for ML Kit's custom image labeling (image-labeling-custom isn't served here, and the
 * served vision-common needs ML Kit's own runtime, which isn't). The trained network can't be
 * had, so the model asset is plain text, one line per label: the label, then a reference colour.
 * The labeler gives each label a confidence from the distance between that colour and the
 * image's mean colour: 1 for the same colour, falling to 0 for the farthest.
 */
package com.google.mlkit.vision.label;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.label.custom.CustomImageLabelerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ImageLabeler {
    private static final double FARTHEST = Math.sqrt(3) * 255;

    private final CustomImageLabelerOptions options;

    ImageLabeler(CustomImageLabelerOptions options) {
        this.options = options;
    }

    /**
     * Labels at or above the confidence threshold, highest first, at most the max result count.
     * A model that can't be read fails the task.
     */
    public Task<List<ImageLabel>> process(InputImage image) {
        Bitmap bitmap = image.getBitmapInternal();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        double red = 0, green = 0, blue = 0;
        for (int pixel : pixels) {
            red += Color.red(pixel);
            green += Color.green(pixel);
            blue += Color.blue(pixel);
        }
        red /= pixels.length;
        green /= pixels.length;
        blue /= pixels.length;

        List<ImageLabel> labels = new ArrayList<>();
        String model = options.getLocalModel().getAssetFilePath();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(image.getContext().getAssets().open(model), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty()) continue;
                int split = line.lastIndexOf(' ');
                int colour = Color.parseColor(line.substring(split + 1));
                double distance = Math.sqrt(Math.pow(Color.red(colour) - red, 2) + Math.pow(Color.green(colour) - green, 2) + Math.pow(Color.blue(colour) - blue, 2));
                float confidence = (float) (1 - distance / FARTHEST);
                if (confidence >= options.getConfidenceThreshold()) {
                    labels.add(new ImageLabel(line.substring(0, split).trim(), confidence));
                }
            }
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
        labels.sort((a, b) -> Float.compare(b.getConfidence(), a.getConfidence()));
        return Tasks.forResult(new ArrayList<>(labels.subList(0, Math.min(labels.size(), options.getMaxResultCount()))));
    }

    /** The stand-in holds no native model, so closing has nothing to release. */
    public void close() {
    }
}
