/*
 * Subclasses the support library FileProvider unchanged, under its own class name.
 */
package com.mivorio.dev230101.app321412;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
