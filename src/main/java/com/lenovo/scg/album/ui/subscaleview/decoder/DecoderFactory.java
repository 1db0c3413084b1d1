package com.lenovo.scg.album.ui.subscaleview.decoder;

/**
 * Provides a new instance of an {@link com.lenovo.scg.album.ui.subscaleview.decoder.ImageRegionDecoder ImageRegionDecoder}
 * or {@link com.lenovo.scg.album.ui.subscaleview.decoder.ImageDecoder ImageDecoder} to decode bitmaps.
 */
public interface DecoderFactory<T> {

    /**
     * Produce a new instance of a decoder with type T.
     * @return a new instance of the decoder.
     * @throws IllegalAccessException if the class or its nullary
     * constructor is not accessible.
     * @throws InstantiationException if the class can't be instantiated.
     */
    T make() throws IllegalAccessException, InstantiationException;

}
