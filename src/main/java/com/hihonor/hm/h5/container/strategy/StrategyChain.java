/*
 * Runs a private list of strategy copies in order so that each can report through a
 * caller-supplied callback without touching the shared instances.
 */
package com.hihonor.hm.h5.container.strategy;

import android.webkit.WebView;

import com.hihonor.hm.h5.container.ILoadUrlCallback;

import java.util.ArrayList;

public class StrategyChain {
    private final ArrayList<IStrategy> strategyList;

    public StrategyChain(ArrayList<IStrategy> strategyList) {
        this.strategyList = strategyList;
    }

    public void setCallback(ILoadUrlCallback strategyCallback) {
        for (IStrategy strategy : strategyList) {
            strategy.setStrategyCallback(strategyCallback);
        }
    }

    /**
     * First-match wins: only the first strategy whose checkIntercept returns true handles the URL.
     * Returns false when none match, including for an empty list.
     */
    public boolean checkInterceptByStrategies(String urlString, WebView webView) {
        for (IStrategy strategy : strategyList) {
            if (strategy.checkIntercept(urlString)) {
                strategy.dealWithInterceptAction(webView, urlString);
                return true;
            }
        }
        return false;
    }
}
