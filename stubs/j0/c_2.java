package j0;

import android.graphics.drawable.Drawable;

// Stand-in for an image library's GIF drawable (not served here).
public abstract class c_2 extends Drawable {
}
