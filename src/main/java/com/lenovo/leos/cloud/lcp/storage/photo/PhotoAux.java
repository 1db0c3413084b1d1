package com.lenovo.leos.cloud.lcp.storage.photo;

/**
 * 扩展属性
 */
public class PhotoAux
{
}
