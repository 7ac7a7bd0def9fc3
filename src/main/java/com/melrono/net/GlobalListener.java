package com.melrono.net;

import android.support.annotation.Nullable;

/**
 * Describe:网络请求过程干涉监听器
 */
public class GlobalListener{

    /**
     * 监听raw数据处理，可以转型到其它类型
     * @param request 请求对象
     * @param data 原始数据
     */
    public byte[] onRawData(Request request,byte[] data){
        // Each hook returns its input unchanged by default; subclasses override only the stages
        // they need.
        return data;
    }
    /**
     * 对得到的json数据进行干涉，@code方便封装情况使用
     * @param request 请求对象
     * @param data 原始数据
     * @return 处理后的数据
     */
    public String onTranslateJson(Request request,String data){
        return data;
    }

    /**
     * error监听,方便统一全局提示
     * @param request 请求对象
     * @param o 错误代码或者错误信息等
     * @return 处理后的错误信息
     */
    public String onErrorListener(Request request,String o){
        return o;
    }

    /**
     * 接口返回成功时接口,方便保存用户信息等
     * @param request 请求对象
     * @param object 解析后对象
     * @param raw 原始数据
     * @return 解析后对象,为null时返回原始数据
     */
    public Object onResponseListener(Request request,@Nullable Object object,@Nullable Object raw){
        // A null parsed object falls back to raw; if both are null, the result is null.
        if(object==null)
            return raw;
        return object;
    }
}
