/*
 * Runs submitted Runnables on one background thread, one at a time and in submission order,
 * through a lazily created singleton.
 */
package com.hihonor.hm.filetransferapi.execute;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据库操作执行器
 */
public class DbExecutor {
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private DbExecutor() {
    }

    /**
     * 获取类单例实例
     *
     * @return 类单例实例
     */
    public static DbExecutor getInstance() {
        return Inner.INSTANCE;
    }
    
    /**
     * 将Runnable提交到单线程池
     *
     * @param runnable 异步任务
     */
    public void submit(Runnable runnable) {
        mExecutor.submit(runnable);
    }
    
    /**
     * 利用静态内部类懒加载单例对象
     */
    private static class Inner {
        /**
         * The holder class loads on the first getInstance call, so the executor and its thread are
         * created then, thread-safely.
         */
        private static final DbExecutor INSTANCE = new DbExecutor();
    }
}
