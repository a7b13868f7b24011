package r0;

import com.bumptech.glide.util.ByteBufferUtil;

import java.nio.ByteBuffer;

// Stand-in for an image library's buffer helpers (not served here), over Glide's.
public final class b {
    public static ByteBuffer c(ByteBuffer buffer) {
        return ByteBufferUtil.rewind(buffer);
    }
}
