// Stand-in for avif-coder-coil's HeifDecoder (com.github.awxkee.avifcoil), which no registry serves.
// A plain stand-in that decodes nothing: its factory declines every source, so Coil tries its
// other decoders.
package com.github.awxkee.avifcoil.decoder;

import android.content.Context;
import coil.ImageLoader;
import coil.decode.Decoder;
import coil.fetch.SourceResult;
import coil.request.Options;

public class HeifDecoder {
    public static class Factory implements Decoder.Factory {
        public Factory(Context context) {
        }

        @Override
        public Decoder create(SourceResult result, Options options, ImageLoader imageLoader) {
            return null;
        }
    }
}
