package com.lenovo.scg.minicamera.function.decode;

/**
 * Builds the implementation of a platform-dependent interface. Every API level the app runs on
 * has the default implementation's calls, so build() returns that one.
 */
public abstract class MiniCameraPlatformSupportManager<T> {

    private final Class<T> mManagedInterface;
    private final T mDefaultImplementation;

    protected MiniCameraPlatformSupportManager(Class<T> managedInterface, T defaultImplementation) {
        if (!managedInterface.isInterface()) {
            throw new IllegalArgumentException();
        }
        if (!managedInterface.isInstance(defaultImplementation)) {
            throw new IllegalArgumentException();
        }
        mManagedInterface = managedInterface;
        mDefaultImplementation = defaultImplementation;
    }

    public T build() {
        return mManagedInterface.cast(mDefaultImplementation);
    }
}
