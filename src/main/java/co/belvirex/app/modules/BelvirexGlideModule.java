/*
 * Registers a Glide decoder that turns an image stream into a BitmapFactory.Options object. The
 * object carries only what the image header gives, such as the width, height and MIME type. A
 * caller can then learn an image's size without allocating its bitmap.
 */
package co.belvirex.app.modules;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/**
 * The app's Glide module, from which Glide's annotation processor generates GlideApp. It adds a
 * decoder for requests as(BitmapFactory.Options.class): an image's bounds without its pixels.
 */
@GlideModule
public final class BelvirexGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // append adds this decoder after Glide's own decoders for InputStream; it is chosen only
        // when the requested resource class is BitmapFactory.Options.
        registry.append(InputStream.class, BitmapFactory.Options.class, new BitmapOptionsDecoder());
    }

    private static final class BitmapOptionsDecoder implements ResourceDecoder<InputStream, BitmapFactory.Options> {

        @Override
        public boolean handles(@NonNull InputStream source, @NonNull Options options) {
            // Accepts every stream; if the header can't be read, decode still succeeds but leaves
            // outWidth and outHeight at -1.
            return true;
        }

        @Override
        public Resource<BitmapFactory.Options> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // With this flag set, decodeStream returns null and only fills the out fields from the
            // header.
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(source, null, bitmapOptions);
            // The requested width and height are ignored; the options object itself is the result.
            return new SimpleResource<>(bitmapOptions);
        }
    }
}
