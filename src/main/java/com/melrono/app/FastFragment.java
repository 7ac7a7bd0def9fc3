/*
 * Base fragment that does FastActivity's setup over the fragment lifecycle. onCreate copies
 * arguments into LocalData fields and registers with EventObserver. onCreateView inflates the
 * ContentView layout. onViewCreated passes the view and a thread pool to ViewInject.inject, then
 * posts alreadyPrepared to the main thread. onDestroy unregisters and shuts the pool down. Without
 * ContentView this class neither injects nor calls alreadyPrepared.
 */
package com.melrono.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrono.annotation.ContentView;
import com.melrono.net.Request;
import com.melrono.utils.ViewInject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 按注解设置布局、注入控件与参数、注册事件，视图创建后调用alreadyPrepared
 */
public abstract class FastFragment extends Fragment {
    /**
     * Each fragment has its own pool, which is handed to ViewInject.inject and shut down in
     * onDestroy.
     */
    protected ExecutorService mThreadPool = Executors.newCachedThreadPool();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses FastActivity's package-private helper, which returns at once when there are no
        // arguments.
        FastActivity.injectData(this, getArguments());
        EventObserver.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        return contentView == null ? null : inflater.inflate(contentView.value(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getClass().isAnnotationPresent(ContentView.class)) {
            ViewInject.inject(this, view, mThreadPool);
            prepareTask();
        }
    }

    @Override
    public void onDestroy() {
        EventObserver.getInstance().unregister(this);
        // shutdown lets tasks already submitted finish but accepts no new ones.
        mThreadPool.shutdown();
        super.onDestroy();
    }

    /**
     * 在主线程中调用alreadyPrepared，此时视图已存在
     */
    protected void prepareTask() {
        // Posting runs alreadyPrepared in a later main-thread message, after onViewCreated and the
        // rest of the current message have returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                alreadyPrepared();
            }
        });
    }

    protected void alreadyPrepared() {
    }

    public void net(Request request) {
        request.start();
    }

    public void startActivity(Class<?> cla) {
        startActivity(new Intent(getContext(), cla));
    }
}
