/*
 * Actions the gold box window can ask for: open the camera, face effect, puzzle, material center,
 * QR code, or exit.
 */
package com.lenovo.scg.gallery3d.goldbox;

import com.lenovo.scg.common.le3d.Le3dController;

public interface Le3dGoldBoxController extends Le3dController{
    public void startCamera();
    public void startFaceEffect();
    public void startPuzzle();
    public void startMaterialCenter();
    public void startQRCode();
    public void exit();
}
