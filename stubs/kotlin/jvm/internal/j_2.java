package kotlin.jvm.internal;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

// Stand-in for merged library helpers (not served here): image type from parsers (handed on to Glide), parameter and state checks.
public final class j_2 {
    @SuppressWarnings("unchecked")
    public static ImageType t(b0.h_2 pool, InputStream stream, List<?> parsers) throws IOException {
        return ImageHeaderParserUtils.getType((List<ImageHeaderParser>) parsers, stream, pool.a);
    }

    @SuppressWarnings("unchecked")
    public static ImageType u(List<?> parsers, ByteBuffer buffer) throws IOException {
        return ImageHeaderParserUtils.getType((List<ImageHeaderParser>) parsers, buffer);
    }

    public static void k(Object value, String name) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }

    public static void p(boolean state, String format, Object arg) {
        if (!state) throw new IllegalStateException(Strings.lenientFormat(format, arg));
    }
}
