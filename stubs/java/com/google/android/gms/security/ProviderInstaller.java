// Stand-in for Play services' security provider installer: the request is logged, the platform's
// provider stays.
package com.google.android.gms.security;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class ProviderInstaller {
    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        Log.d("ProviderInstaller", "installIfNeeded " + context.getPackageName());
    }
}
