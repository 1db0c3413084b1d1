/*
 * Stand-in for the platform's hidden android.content.pm.IPackageInstallObserver, which SDK 35 no
 * longer holds: the callback that PackageManager's hidden installPackage reports to. Only the
 * members that SCGPackageManagerHelper uses (the callback and its binder base).
 */
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {
    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
