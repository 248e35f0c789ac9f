package com.hihonor.uikit.hwadvancednumberpicker.widget;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Only offer, and add since it calls offer, enforce the cap of five. put and timed offer bypass
 * it.
 */
class BoundedBlockingQueue<E> extends LinkedBlockingQueue<E> {
    BoundedBlockingQueue() {
    }

    // Once the queue holds 5 elements, new ones are silently dropped while still reporting success.
    @Override
    public boolean offer(E e) {
        if (size() < 5) {
            return super.offer(e);
        }
        return true;
    }
}
