/*
 * Reports upload progress for a multipart HTTP body. writeTo wraps the output stream in a counting
 * stream that tells a listener how many bytes each bulk write sent.
 */
package com.baidu.idl.lib.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultiPartEntity extends MultipartEntity {

    private ProgressListener listener;

    public ProgressMultiPartEntity(HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public ProgressMultiPartEntity(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new wrapper is made per call, so writing the entity twice reports its bytes twice.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        ProgressListener listener;

        public CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Reports this chunk's size, not a running total, and only after the underlying write
            // returns; if it throws, nothing is reported.
            super.write(buffer, offset, length);
            if (null != listener) {
                listener.transeferred(length);
            }
        }

        @Override
        public void write(int onebyte) throws IOException {
            // Not reported, because the inherited bulk write passes each byte through this method,
            // and counting here too would count those bytes twice.
            super.write(onebyte);
        }
    }

    public static interface ProgressListener {
        /**
         * Called once per bulk write with that chunk's byte count; summing the calls gives the
         * bytes sent so far.
         */
        public void transeferred(long length);
    }

}
