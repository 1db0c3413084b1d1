package com.lenovo.scg.camera.agender;

/**
 * Passed to initPlugin; init clears the model bytes afterwards.
 */
public class MInitParam {
    /*
     *	The data of the model file
     * */
    public byte[] mModelData;
}
