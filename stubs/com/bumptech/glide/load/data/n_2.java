package com.bumptech.glide.load.data;

import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

// Stand-in for an image library's file descriptor rewinder: Glide's ParcelFileDescriptorRewinder
// rewinds with Os.lseek, which the host (Robolectric) does not carry out; this one seeks the channel.
public final class n_2 {
    private final ParcelFileDescriptor descriptor;

    public n_2(ParcelFileDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    public ParcelFileDescriptor c() throws IOException {
        new FileInputStream(descriptor.getFileDescriptor()).getChannel().position(0);
        return descriptor;
    }
}
