package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

// Stand-in for an image library's stream and file descriptor rewinders (not served here).
public final class n_2 {
    public final h0.w_2 b;
    private final ParcelFileDescriptor descriptor;

    public n_2(InputStream stream, b0.h_2 pool) {
        b = new h0.w_2(stream, pool);
        b.mark(5 * 1024 * 1024);
        descriptor = null;
    }

    public n_2(ParcelFileDescriptor descriptor) {
        b = null;
        this.descriptor = descriptor;
    }

    public ParcelFileDescriptor c() throws IOException {
        new FileInputStream(descriptor.getFileDescriptor()).getChannel().position(0);
        return descriptor;
    }
}
