/*
 * Callback for database writes that report only whether they succeeded.
 */
package com.melrono.db;

/**
 * 无返回数据的数据库操作回调
 */
public interface DatabaseNoDataResultCallback {
    void onResult(boolean success);
}
