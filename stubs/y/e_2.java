package y;

import com.bumptech.glide.load.ImageHeaderParser;

import java.io.IOException;
import java.io.InputStream;

// Stand-in for an image library's header parser (not served here); Glide's parsers fit as getType.
public interface e_2 {
    ImageHeaderParser.ImageType c(InputStream stream) throws IOException;
}
