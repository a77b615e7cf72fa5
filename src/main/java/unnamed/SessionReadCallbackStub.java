/*
 * Client-side Binder proxy for the session read callback interface.
 */
package unnamed;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.fitness.result.SessionReadResult;

public final class SessionReadCallbackStub extends BaseBinderProxy implements SessionReadCallback {
    public SessionReadCallbackStub(IBinder iBinder) {
        // The descriptor string must match the one the remote side checks, or its transactions are
        // rejected.
        super(iBinder, "com.google.android.gms.fitness.internal.ISessionReadCallback");
    }


    @Override
    public final void onSessionRead(SessionReadResult sessionReadResult) throws RemoteException {
        throw null;
    }
}
