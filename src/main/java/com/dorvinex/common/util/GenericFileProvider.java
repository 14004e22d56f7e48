/*
 * Subclasses the androidx FileProvider unchanged and inherits all its file-sharing behaviour.
 */
package com.dorvinex.common.util;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
