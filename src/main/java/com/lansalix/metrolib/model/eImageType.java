package com.lansalix.metrolib.model;

/**
 * Kinds of image source that the image handling can accept.
 */
public enum eImageType
{
    //GIF动画类型
    GIF,
    //位图类型
    BITMAP,
    //文件路径
    FILE,
    //Drawable资源
    DRAWABLE
}
