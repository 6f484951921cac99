/*
 * Play services client for the FIDO2 API, bound to an Activity with no API options. API is created
 * once when the class loads and is shared by every client, while each constructor call passes a
 * new l_2.
 */
package fido2;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.internal.fido.zzo;

import unnamed.l_2;

/**
 * The client for the FIDO2 API.
 */
public final class Fido2Client extends GoogleApi<Api.ApiOptions.NoOptions> {
    public static final Api API = new Api<>("Fido.FIDO2_API", new zzo(), new Api.ClientKey<>());

    @Deprecated
    public Fido2Client(final Activity activity) {
        super(activity, API, Api.ApiOptions.NO_OPTIONS, new l_2());
    }
}
