/*
 * Process-wide registry of URL interception strategies, created lazily as a singleton with
 * PluginStrategy as its only built-in entry. init sorts the list with StrategyComparator and
 * initializes each strategy, so it should run before URLs are checked, since matching follows list
 * order. Calls without a callback use the shared instances directly. Calls with a callback get a
 * StrategyChain of deep copies, so callbacks never stick to the shared strategies.
 */
package com.hihonor.hm.h5.container.strategy;

import android.content.Context;
import android.webkit.WebView;

import com.hihonor.hm.h5.container.H5Container;
import com.hihonor.hm.h5.container.ILoadUrlCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

public class StrategyManager {
    // 默认配置策略
    private final CopyOnWriteArrayList<IStrategy> strategyList = new CopyOnWriteArrayList<>();

    private volatile static StrategyManager instance;


    private StrategyManager() {
        strategyList.add(new PluginStrategy());
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static StrategyManager getInstance() {
        if (instance == null) {
            synchronized (H5Container.class) {
                if (instance == null) {
                    instance = new StrategyManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        // Sorting fixes the order in which later checks try strategies, and therefore which
        // strategy wins when several would intercept the same URL.
        Collections.sort(strategyList, new StrategyComparator());
        for (IStrategy strategy : strategyList) {
            strategy.init(context);
        }
    }

    /**
     * Every call copies every strategy, so each chain owns its instances and a callback set on one
     * chain is invisible to others.
     */
    public StrategyChain createStrategyChain() {
        ArrayList<IStrategy> strategyList = new ArrayList<>();
        for (IStrategy strategy : this.strategyList) {
            strategyList.add(strategy.deepCopy());
        }
        return new StrategyChain(strategyList);
    }

    /**
     * Both branches apply the same first-match rule; only the callback branch pays for fresh
     * copies on every call.
     */
    public boolean checkInterceptByStrategies(String urlString, WebView webView, ILoadUrlCallback strategyCallback) {
        if (strategyCallback == null) {
            // 不需要回调，直接遍历
            for (IStrategy strategy : strategyList) {
                if (strategy.checkIntercept(urlString)) {
                    strategy.dealWithInterceptAction(webView, urlString);
                    return true;
                }
            }
            return false;
        } else {
            StrategyChain strategyChain = createStrategyChain();
            strategyChain.setCallback(strategyCallback);
            return strategyChain.checkInterceptByStrategies(urlString, webView);
        }
    }
}
