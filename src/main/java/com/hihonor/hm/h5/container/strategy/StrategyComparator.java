package com.hihonor.hm.h5.container.strategy;

import java.util.Comparator;

/**
 * Orders the strategies by priority, lowest first.
 */
public class StrategyComparator implements Comparator<IStrategy> {
    @Override
    public int compare(IStrategy o1, IStrategy o2) {
        return Integer.compare(o1.getPriority(), o2.getPriority());
    }
}
