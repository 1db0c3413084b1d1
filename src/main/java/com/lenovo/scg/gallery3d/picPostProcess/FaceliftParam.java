package com.lenovo.scg.gallery3d.picPostProcess;

/**
 * 脸型处理参数
 */
public class FaceliftParam extends EffectParam{
}
