package kotlin.jvm.internal;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

// Stand-in for merged library helpers (not served here): image type from parsers, parameter and state checks.
public final class j_2 {
    public static ImageType t(b0.h_2 pool, InputStream stream, List<?> parsers) throws IOException {
        stream.mark(5 * 1024 * 1024);
        for (Object parser : parsers) {
            try {
                ImageType type = ((ImageHeaderParser) parser).getType(stream);
                if (type != ImageType.UNKNOWN) return type;
            } finally {
                stream.reset();
            }
        }
        return ImageType.UNKNOWN;
    }

    public static ImageType u(List<?> parsers, ByteBuffer buffer) throws IOException {
        for (Object parser : parsers) {
            try {
                ImageType type = ((ImageHeaderParser) parser).getType(buffer);
                if (type != ImageType.UNKNOWN) return type;
            } finally {
                r0.b.c(buffer);
            }
        }
        return ImageType.UNKNOWN;
    }

    public static void k(Object value, String name) {
        if (value == null) throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }

    public static void p(boolean state, String format, Object arg) {
        if (!state) throw new IllegalStateException(Strings.lenientFormat(format, arg));
    }
}
