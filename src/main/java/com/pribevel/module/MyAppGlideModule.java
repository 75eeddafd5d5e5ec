/*
 * Registers the app's Glide module through the annotation and keeps AppGlideModule's defaults.
 */
package com.pribevel.module;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule{
}
