/*
 * Loads, in the listed order, the six native libraries that the effect classes' native methods
 * need.
 */
package com.lenovo.scg.le3deffect;

public class Le3DEffect {

	public static void loadNativeLibs() {
		// If any load fails, UnsatisfiedLinkError is thrown and the later libraries are not
		// loaded.
		System.loadLibrary("LeCSC");
		System.loadLibrary("Lejpeg");
		System.loadLibrary("Leskia");
		System.loadLibrary("LeImage");
		System.loadLibrary("Le3D");
		System.loadLibrary("Le3DEffectJni");
	}
}
