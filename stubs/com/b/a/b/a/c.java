// Stand-in for an obfuscated fingerprint library: hands on to the framework's FingerprintManager.
package com.b.a.b.a;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

@SuppressWarnings("deprecation")
public class c {

    private static FingerprintManager manager;
    private static CancellationSignal signal;

    // Initialises the library with the context's fingerprint service
    public static void a(Context context) {
        manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
    }

    // Starts an authentication that reports to the listener, in place of any earlier one
    public static void a(final b_2 listener) {
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            return;
        }
        if (signal != null) {
            signal.cancel();
        }
        signal = new CancellationSignal();
        manager.authenticate(null, signal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.a(0);
            }

            @Override
            public void onAuthenticationFailed() {
                listener.a(a_2.AUTHENTICATION_FAILED, false, "Fingerprint not recognised", 0, 0);
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence message) {
                // A cancelled authentication was replaced by a newer one and is not a failure.
                if (errorCode != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    listener.a(a_2.HARDWARE_ERROR, true, message, 0, errorCode);
                }
            }
        }, null);
    }
}
