/*
 * Extends ModeBaseController with getters that return three LeSCF mode stubs: the continuous-shot,
 * one-shot and default stubs.
 */
package com.lenovo.scg.camera.mode.controller;

import com.lenovo.scg.camera.lescf.LeSCFDefaultModeStub;

import com.lenovo.scg.camera.lescf.LeSCFContinuousShotModeStub;
import com.lenovo.scg.camera.lescf.LeSCFOneShotModeStub;

public interface ContinuousShotToolController extends ModeBaseController {

    LeSCFContinuousShotModeStub getSCFContinuousShotModeStub();
    
    LeSCFOneShotModeStub getSCFOneShotModeStub();

    LeSCFDefaultModeStub getDefaultModeStub();
}
