package c;

import com.bumptech.glide.util.ByteBufferUtil;

import java.io.FilterInputStream;
import java.nio.ByteBuffer;

// Stand-in for an image library's stream over a buffer (not served here), over Glide's.
public class z3_2 extends FilterInputStream {
    public z3_2(ByteBuffer buffer) {
        super(ByteBufferUtil.toStream(buffer));
    }
}
