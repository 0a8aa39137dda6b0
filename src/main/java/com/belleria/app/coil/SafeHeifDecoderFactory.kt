/*
 * Routes only AVIF/HEIF-family images to HeifDecoder.Factory by peeking at bytes 4 to 11 of the
 * source for one of eight ftyp brand markers. On a match it delegates with the requested size
 * replaced by Size.ORIGINAL. Returning null lets Coil try its other decoders.
 */
package com.belleria.app.coil

import android.content.Context
import coil.ImageLoader
import coil.decode.Decoder
import coil.fetch.SourceResult
import coil.request.Options
import coil.size.Size
import com.github.awxkee.avifcoil.decoder.HeifDecoder
import okio.ByteString.Companion.encodeUtf8

internal class SafeHeifDecoderFactory(
    context: Context,
) : Decoder.Factory {
    private val delegateFactory = HeifDecoder.Factory(context)

    override fun create(
        result: SourceResult,
        options: Options,
        imageLoader: ImageLoader,
    ): Decoder? {
        val source = result.source.source()
        // In ISO BMFF the ftyp box type follows the 4-byte box size, hence offset 4; rangeEquals
        // peeks without consuming, so the delegate still reads from byte 0.
        if (AVAILABLE_BRANDS.none { brand -> source.rangeEquals(4L, brand) }) {
            return null
        }

        return delegateFactory.create(
            result = result,
            options = options.copy(size = Size.ORIGINAL),
            imageLoader = imageLoader,
        )
    }

    private companion object {
        val MIF = "ftypmif1".encodeUtf8()
        val MSF = "ftypmsf1".encodeUtf8()
        val HEIC = "ftypheic".encodeUtf8()
        val HEIX = "ftypheix".encodeUtf8()
        val HEVC = "ftyphevc".encodeUtf8()
        val HEVX = "ftyphevx".encodeUtf8()
        val AVIF = "ftypavif".encodeUtf8()
        val AVIS = "ftypavis".encodeUtf8()

        val AVAILABLE_BRANDS = listOf(MIF, MSF, HEIC, HEIX, HEVC, HEVX, AVIF, AVIS)
    }
}
