/*
 * Replacement for the image library's native memory allocator (com.jalravik.utils.nio), which
 * can't be had: buffers are direct ByteBuffers in native byte order, which the garbage collector
 * frees, so freeBuffer lets go of nothing.
 */
package com.jalravik.utils.nio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class NativeMemoryAllocator {
    private NativeMemoryAllocator() {
    }

    public static ByteBuffer allocateBuffer(int size) {
        return ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
    }

    /** A buffer of size bytes, every byte set to value. */
    public static ByteBuffer allocateBuffer(int size, int value) {
        ByteBuffer buffer = allocateBuffer(size);
        for (int i = 0; i < size; i++) {
            buffer.put(i, (byte) value);
        }
        return buffer;
    }

    public static void freeBuffer(ByteBuffer buffer) {
    }
}
