/*
 * Declares an empty interface with no methods for controller types.
 */
package com.lenovo.scg.common.le3d;

public interface Le3dController {
}
