package com.hihonor.hm.h5.container.js;

import androidx.core.util.Consumer;

import java.util.List;

/**
 * What the JS methods ask of the view that holds the page.
 */
public interface IJsApiProxy {
    void setTitleBar(String title, int leftButton, int rightButton, int statueBarMode, int color);

    void setTitleBarVisible(boolean titleBarVisible);

    void showLoadingView(boolean visibility);

    void registerListener(List<String> event, INotifyJsEvent notifyInterface);

    void unregisterListener(List<String> event);

    /**
     * Parts done by the activity that shows the page.
     */
    interface IImplByActivity {
        void setTitleBar(String title, int leftButton, int rightButton, int statueBarMode, int color);

        void setTitleBarVisible(boolean titleBarVisible);

        /**
         * @return true when the activity shows the loading state itself
         */
        default boolean interceptDefaultLoadingView(boolean visibility) {
            return false;
        }
    }

    /**
     * Sends an event to the page.
     */
    interface INotifyJsEvent {
        void notifyJsEvent(String name, Object value, Consumer<String> callback);
    }
}
