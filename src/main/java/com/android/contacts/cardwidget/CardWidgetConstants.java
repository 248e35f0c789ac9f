package com.android.contacts.cardwidget;

/**
 * Describe contact card widget columns.
 */
public class  CardWidgetConstants {
    /**
     * Constants for card id columns index.
     */
    public interface CardWidgetIdColumnsIndex {
    }

    /**
     * Constants for card data columns index.
     */
    public interface CardWidgetDataColumnsIndex {
    }
}
