/*
 * Callback that receives OCR, book or CD results from DecodeUtils.
 */
package com.baidu.idl.lib;

public interface OnDecodeListener {
    public void onDecodeResponse(DecodeResponse response);
}
