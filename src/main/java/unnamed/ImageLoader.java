/*
 * Loads an image from a URL into an ImageView through Picasso's shared instance, showing
 * placeholderRes while loading and when the load fails, optionally after a transformation.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

public class ImageLoader {

    public static void loadImage(Context context, ImageView imageView, String url, int placeholderRes) {
        Picasso.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    public static void loadTransformedImage(Context context, ImageView imageView, String url,
                                            Transformation transformation, int placeholderRes) {
        // The transformation's key becomes part of Picasso's cache key, so equal keys share cached
        // results.
        Picasso.with(context).load(url).transform(transformation)
                .placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }
}
