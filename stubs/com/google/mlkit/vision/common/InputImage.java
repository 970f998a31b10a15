/*
 * Stand-in for ML Kit's custom image labeling (image-labeling-custom isn't served here, and the
 * served vision-common needs ML Kit's own runtime, which isn't). The trained network can't be
 * had, so the model asset is plain text, one line per label: the label, then a reference colour.
 * The labeler gives each label a confidence from the distance between that colour and the
 * image's mean colour: 1 for the same colour, falling to 0 for the farthest.
 */
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class InputImage {
    private final Context context;
    private final Bitmap bitmap;

    private InputImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
    }

    public static InputImage fromFilePath(Context context, Uri imageUri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(imageUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("Could not read the image " + imageUri);
        }
        return new InputImage(context, bitmap);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    /** The app whose assets hold the model. */
    public Context getContext() {
        return context;
    }
}
