/*
 * Inherits all FileProvider behavior and adds no members of its own.
 */
package com.talritor.hypophysis.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
