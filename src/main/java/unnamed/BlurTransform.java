package unnamed;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/** A blurred copy: shrunk to a few pixels and smoothly scaled back up. */
public class BlurTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // Scaled to a sixteenth, at least one pixel per side: 640x360 becomes 40x22, then is
        // filtered back up to full size.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 16), Math.max(1, source.getHeight() / 16), true);
        Bitmap result = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        small.recycle();
        // Picasso expects the source recycled once a new bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // Part of Picasso's cache key, so a changed blur needs a new key.
        return "blur";
    }
}
