/*
 * Adapts Glide decode options to Android's ImageDecoder for any ImageDecoder.Source. decode reads
 * the format, downsample strategy, hardware permission and preferred color space from the Options.
 * It then gives subclasses, through decodeResource, a header listener that sets the allocator,
 * memory policy, target size and color space once the image header is known. These settings take
 * effect only if the subclass passes that listener to ImageDecoder's decode call.
 */
package app.imagedecode;

import android.annotation.SuppressLint;
import android.graphics.ColorSpace;
import android.graphics.ImageDecoder;
import android.os.Build;
import android.util.Log;
import android.util.Size;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;

import java.io.IOException;

import com.bumptech.glide.load.PreferredColorSpace;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public abstract class BaseImageSourceDecoder<T> implements ResourceDecoder<ImageDecoder.Source, T> {
    /**
     * Glide's process-wide state that decides whether a hardware bitmap may be used for a given
     * size.
     */
    final HardwareConfigState policy = HardwareConfigState.getInstance();

    @Override
    public final boolean handles(ImageDecoder.Source source, Options options) {
      // Final and always true, so every source and option set is accepted.
      return true;
  }

    @Override
    public final Resource<T> decode(
            ImageDecoder.Source source, final int width, final int height, Options options)
            throws IOException {

        final DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        final DownsampleStrategy downsampleStrategy = options.get(DownsampleStrategy.OPTION);

        // A missing option counts as false, which avoids unboxing a null Boolean.
        final boolean allowHardwareDecode =
                options.get(Downsampler.ALLOW_HARDWARE_CONFIG) != null
                        && options.get(Downsampler.ALLOW_HARDWARE_CONFIG);

        final PreferredColorSpace colorSpace = options.get(Downsampler.PREFERRED_COLOR_SPACE);

        return decodeResource(source, width, height, new ImageDecoder.OnHeaderDecodedListener() {
            @Override
            @SuppressLint("Override")
            public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                // Hardware allocation is used only when the caller allowed it and Glide's policy
                // permits it for this size; otherwise allocation is software.
                if (policy.isHardwareConfigAllowed(
                        width,
                        height,
                        allowHardwareDecode,
                        false)) {
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
                } else {
                    decoder.setAllocator(ImageDecoder.ALLOCATOR_SOFTWARE);
                }

                // A preference for RGB_565 maps to the low-RAM memory policy.
                if (decodeFormat == DecodeFormat.PREFER_RGB_565) {
                    decoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_LOW_RAM);
                }

                decoder.setOnPartialImageListener(
                        new ImageDecoder.OnPartialImageListener() {
                            @Override
                            public boolean onPartialImage(
                                    ImageDecoder.DecodeException e) {
                                // Returning false makes a truncated or corrupt image fail the
                                // decode instead of producing a partly filled bitmap.
                                return false;
                            }
                        });

                Size size = info.getSize();
                // Integer.MIN_VALUE requests the source's original dimension
                int targetWidth = width == Integer.MIN_VALUE ? size.getWidth() : width;
                int targetHeight = height == Integer.MIN_VALUE ? size.getHeight() : height;
                // Example: a 4000x3000 source and a 1000x1000 target, with a strategy that returns
                // 0.25, resize to 1000x750.
                float scaleFactor =
                        downsampleStrategy.getScaleFactor(
                                size.getWidth(), size.getHeight(), targetWidth, targetHeight);

                // Each side is rounded on its own, so the aspect ratio is kept only approximately.
                int resizeWidth = Math.round(scaleFactor * size.getWidth());
                int resizeHeight = Math.round(scaleFactor * size.getHeight());

                if (Log.isLoggable("ImageDecoder", Log.VERBOSE)) {
                    Log.v(
                            "ImageDecoder",
                            "Resizing from ["
                                    + size.getWidth()
                                    + "x"
                                    + size.getHeight()
                                    + "] to ["
                                    + resizeWidth
                                    + "x"
                                    + resizeHeight
                                    + "] scaleFactor: "
                                    + scaleFactor);
                }

                decoder.setTargetSize(resizeWidth, resizeHeight);

                // Display P3 only when requested and the source is wide-gamut; sRGB otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    boolean isP3Eligible =
                            colorSpace == PreferredColorSpace.DISPLAY_P3
                                    && info.getColorSpace() != null
                                    && info.getColorSpace().isWideGamut();
                    ColorSpace.Named namedColorSpace =
                            isP3Eligible ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB;
                    decoder.setTargetColorSpace(ColorSpace.get(namedColorSpace));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    decoder.setTargetColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
                }
            }
        });
    }

    /**
     * Receives the requested size as given, which may still be Integer.MIN_VALUE, together with
     * the configured header listener.
     */
    protected abstract Resource<T> decodeResource(
            ImageDecoder.Source source,
            int requestedWidth,
            int requestedHeight,
            ImageDecoder.OnHeaderDecodedListener listener)
            throws IOException;
}
