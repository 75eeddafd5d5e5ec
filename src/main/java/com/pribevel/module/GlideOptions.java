package com.pribevel.module;

import com.bumptech.glide.request.RequestOptions;

/**
 * The typed request options of the Glide API (normally written by Glide's annotation processor);
 * GlideRequests keeps its options as this type.
 */
public final class GlideOptions extends RequestOptions {
}
