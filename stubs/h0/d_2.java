package h0;

import android.graphics.Bitmap;

// Stand-in for an image library's bitmap resource (not served here).
public final class d_2 implements a0.j0_2 {
    private final Bitmap bitmap;

    private d_2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static d_2 b(Bitmap bitmap, b0.d_2 pool) {
        return bitmap == null ? null : new d_2(bitmap);
    }

    @Override
    public Object get() {
        return bitmap;
    }
}
