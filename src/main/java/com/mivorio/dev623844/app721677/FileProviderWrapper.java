/*
 * Declares a FileProvider subclass that adds no behavior of its own.
 */
package com.mivorio.dev623844.app721677;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {}
