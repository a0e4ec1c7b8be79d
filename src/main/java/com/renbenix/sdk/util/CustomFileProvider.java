package com.renbenix.sdk.util;

import androidx.core.content.FileProvider;

/**
 * 自定义的FileProvider类
 */

public class CustomFileProvider extends FileProvider {
}
