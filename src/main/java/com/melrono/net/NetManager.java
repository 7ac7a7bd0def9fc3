/*
 * Process-wide holder of request settings: a root address, parameters meant for every request, a
 * replaceable global listener and a package-visible cached thread pool. The global params are
 * guarded by this instance's lock. getGlobalParams returns a copy in insertion order, so a caller
 * can iterate it while params are added.
 */
package com.melrono.net;

import android.support.v4.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求管理：根地址、全局参数、全局监听
 */
public class NetManager {
    private static NetManager sInstance;
    private final Map<String, String> mGlobalParams = new LinkedHashMap<>();
    private String mRootAddress = "";
    private GlobalListener mGlobalListener = new GlobalListener();
    final ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * Lazily created singleton. It is synchronized so two threads cannot create two instances.
     */
    public static synchronized NetManager getInstance() {
        if (sInstance == null)
            sInstance = new NetManager();
        return sInstance;
    }

    public String getRootAddress() {
        return mRootAddress;
    }

    public void setRootAddress(String rootAddress) {
        mRootAddress = rootAddress;
    }

    public GlobalListener getGlobalListener() {
        return mGlobalListener;
    }

    public void setGlobalListener(GlobalListener globalListener) {
        mGlobalListener = globalListener;
    }

    /**
     * 每个请求都会带上的参数，同名参数会被替换
     */
    public synchronized void setGlobalParams(Pair<String, String> param) {
        // Putting an existing key replaces its value but keeps that key's original position in the
        // LinkedHashMap.
        mGlobalParams.put(param.first, param.second);
    }

    synchronized Map<String, String> getGlobalParams() {
        return new LinkedHashMap<>(mGlobalParams);
    }
}
