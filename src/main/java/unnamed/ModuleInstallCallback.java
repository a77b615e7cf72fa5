/*
 * Declares the Binder callback that receives results of module install operations. Every method
 * carries a Status. Three of them also carry a response that may be null, for an availability
 * check, an install request or an install intent.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallIntentResponse;
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse;

/**
 * A AIDL callback for invoking an operation that installs a module.
 */
public interface ModuleInstallCallback extends IInterface {
    /**
     * Receives only a Status, with no response object.
     */
    void onResult(Status status) throws RemoteException;

    void onAvailabilityResult(Status status, @Nullable ModuleAvailabilityResponse response)
            throws RemoteException;

    void onInstallResult(Status status, @Nullable ModuleInstallResponse response)
            throws RemoteException;

    void onIntentResult(Status status, @Nullable ModuleInstallIntentResponse response)
            throws RemoteException;
}
