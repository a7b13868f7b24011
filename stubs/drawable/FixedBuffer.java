// Stand-in for a drawable library's fixed-size buffer (not served here).
package drawable;

public class FixedBuffer {
    public final byte[] data;

    public FixedBuffer(int size) {
        data = new byte[size];
    }
}
