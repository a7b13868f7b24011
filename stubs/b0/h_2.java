package b0;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;

// Stand-in for an image library's byte array pool (not served here), over Glide's pool.
public class h_2 {
    public final ArrayPool a = new LruArrayPool();
}
