package r0;

import java.io.FilterInputStream;
import java.io.InputStream;

// Stand-in for an image library's wrapper around the stream handed in (not served here).
public class l_2 extends FilterInputStream {
    public l_2(InputStream in) {
        super(in);
    }
}
