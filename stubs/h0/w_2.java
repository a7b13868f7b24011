package h0;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.InputStream;

// Stand-in for an image library's pooled buffered stream (not served here), over Glide's.
public class w_2 extends RecyclableBufferedInputStream {
    public w_2(InputStream in, b0.h_2 pool) {
        super(in, pool.a);
    }
}
