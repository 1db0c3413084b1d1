/*
 * Stand-in for the Baidu IDL SDK's package white list (com.baidu.idl.lib.SDKProtocol), read by
 * com.baidu.idl.lib.utils.PackageSecurity. The list of licensed packages comes with the vendor's
 * SDK and can't be had; this stand-in licenses no package, so the check keeps refusing.
 */
package com.baidu.idl.lib;

import java.util.Collections;
import java.util.List;

public class SDKProtocol {
    public static final List<String> packs = Collections.emptyList();
}
