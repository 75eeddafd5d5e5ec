package com.pribevel.interfaces;

import android.net.Uri;

/**
 * Receives the deep link URI on success, otherwise a failure.
 */
public interface IOnGetDynamicLinkListener {
    void onSuccess(Uri deepLinkUri);

    void onFailure();
}
