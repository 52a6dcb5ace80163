/*
 * Rounds all four corners by the same radius through RoundImageView, and shows GIF data as a still
 * image decoded from bytes or from a file.
 */
package com.vivo.mobilead.unified.base.view.widget;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * An ad's icon with equal rounded corners; a GIF shows its first frame over the overlay colour.
 */
public class AdImageView extends RoundImageView {

    public AdImageView(Context context, int radius) {
        // The one radius is repeated eight times, as the x and y radius of each corner.
        super(context, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    public void setGifRoundWithOverlayColor(int color) {
        setBackgroundColor(color);
    }

    public void setGifData(byte[] gifBytes, File gifFile) {
        // Bytes win over the file. With neither, the image stays as it was.
        if (gifBytes != null) {
            setImageBitmap(BitmapFactory.decodeByteArray(gifBytes, 0, gifBytes.length));
        } else if (gifFile != null) {
            setImageBitmap(BitmapFactory.decodeFile(gifFile.getPath()));
        }
    }
}
