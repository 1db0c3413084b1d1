/*
 * Copies a fixed-length window of an InputPipe, starting at offsetInPipe, to an output stream in
 * chunks of at most 2048 bytes, and allows this to be done more than once. For a pipe that is not
 * repeatable, bytes read during the first pass are stored in a cache sized to the window. Later
 * passes replay that cache and go back to the pipe only where the cache ends. getContent instead
 * opens a new stream over the same window.
 */
package com.lenovo.leos.cloud.lcp.file.pilot2.pipe;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Supports writeTo(OutputStream outstream) being called more than once.
 * <p/>
 * When the pipe is not repeatable, the data read on the first write is
 * cached and later writes are served from that cache.
 */
class InputPipeWriteToSupport {
	private static final int BUFFER_SIZE = 2048;
	private static final String TAG = "InputPipeWriteToSupport";
	private InputPipe inputPipe = null;
	private final long offsetInPipe;
	private final long length;
	/**
	 * Stays true until the first writeTo call returns; while it is true, every read goes to the
	 * pipe.
	 */
	private boolean fisrtWriteTo = true;
	private boolean pipeRepeatable;
	/**
	 * Holds window bytes 0 to cacheSize-1 for a non-repeatable pipe, allocated at the full window
	 * length on first use.
	 */
	private byte[] cache = null;
	private int cacheSize = 0;

	public InputPipeWriteToSupport(final InputPipe inputPipe,
			final long offsetInPipe, final long length) {
		assert (inputPipe != null);
		assert (offsetInPipe >= 0);
		assert (length > 0);

		this.inputPipe = inputPipe;
		this.offsetInPipe = offsetInPipe;
		this.length = length;

		pipeRepeatable = inputPipe.isRepeatable();
	}

	/**
	 * Each pass restarts at offsetInPipe; a short read is only logged, while a read of zero or
	 * less ends the pass early.
	 */
	public void writeTo(OutputStream outstream) throws IOException {
		final byte[] buffer = new byte[BUFFER_SIZE];
		long currentOffset = offsetInPipe;
		int sizeToRead = sizeToRead(currentOffset);
		while (sizeToRead > 0) {
			final int s = read(buffer, currentOffset, sizeToRead);
			if (s != sizeToRead) {
				Log.w(TAG, "WARNING: Not excepted data to read from pipeline, there must be some problem.");
			}
			if (s > 0) {
				outstream.write(buffer, 0, s);
			} else {
				break;
			}

			currentOffset += s;
			sizeToRead = sizeToRead(currentOffset);
		}

		fisrtWriteTo = false;
	}

	private int read(final byte[] buffer, final long currentOffset,
			final int sizeToRead) throws IOException {
		if (fisrtWriteTo || pipeRepeatable) {
			return readFromPipe(buffer, currentOffset, sizeToRead);
		}
		// Position within the window, e.g. currentOffset 4096 with offsetInPipe 2048 gives 2048.
		int ofs = (int) (currentOffset - offsetInPipe);
		// The cache ends exactly here, so reading continues from the pipe, which also extends the
		// cache.
		if (cacheSize == ofs) {
			return readFromPipe(buffer, currentOffset, sizeToRead);
		}
		if (cacheSize > ofs)
			return readFromCache(buffer, currentOffset, sizeToRead);
		else {
			throw new IOException(
					"Read data failed! parameter currentOffset should be wrong!");
		}

	}

	private int readFromPipe(final byte[] buffer, final long currentOffset,
			final int sizeToRead) throws IOException {
		int rs = inputPipe.read(buffer, currentOffset, sizeToRead);
		if (!pipeRepeatable) {
			int ofs = (int) (currentOffset - offsetInPipe);
			// Appends only contiguous data: a chunk is cached just when it starts where the cache
			// currently ends.
			if (ofs == cacheSize) {
				if (cache == null) {
					cache = new byte[(int) length];
				}
				System.arraycopy(buffer, 0, cache, ofs, rs);
				cacheSize += rs;
			}
		}

		return rs;
	}

	private int readFromCache(final byte[] buffer, final long currentOffset,
			final int sizeToRead) {
		int ofs = (int) (currentOffset - offsetInPipe);
		// Returns as many cached bytes from ofs onward as exist, capped at sizeToRead.
		int s = cacheSize - ofs;
		if (s > sizeToRead)
			s = sizeToRead;
		if (s > 0) {

			System.arraycopy(cache, ofs, buffer, 0, s);
		}
		return s;
	}

	private int sizeToRead(final long currentOffset) {
		// Bytes left in the window, capped at the buffer size; e.g. length 5000 at window position
		// 4096 gives 904.
		int s = (int) (length - currentOffset + offsetInPipe);
		if (s > BUFFER_SIZE) {
			s = BUFFER_SIZE;
		}
		return s;
	}

	public boolean isRepeatable() {
		return true;
	}

	public long getContentLength() {
		return length;
	}

	public boolean isStreaming() {
		return false;
	}

	public InputStream getContent() throws IOException {
		return new InputPipeInputStream(inputPipe, offsetInPipe, length);
	}

}
