// Stand-in for the maker's dynamic-animation library class com.hihonor.dynamicanimation.DynamicAnimation (not served anywhere).
package com.hihonor.dynamicanimation;

import android.view.View;

/** The animatable view properties. */
public abstract class DynamicAnimation {
    public static final ViewProperty TRANSLATION_Y = new ViewProperty("translationY") {
        @Override
        public void setValue(View view, float value) {
            view.setTranslationY(value);
        }

        @Override
        public float getValue(View view) {
            return view.getTranslationY();
        }
    };

    /** A float property of a view. */
    public abstract static class ViewProperty {
        private final String mName;

        protected ViewProperty(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }

        public abstract void setValue(View view, float value);

        public abstract float getValue(View view);
    }
}
