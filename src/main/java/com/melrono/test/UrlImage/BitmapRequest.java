package com.melrono.test.UrlImage;

/**
 * 图片请求，由ImageDispatchCallback回调
 */
public class BitmapRequest {
}
