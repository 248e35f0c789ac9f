// Stand-in for the light-effect engine's base light object (com.dorbebex view-effect SDK, not
// served anywhere): holds the widget info it was made from.
package com.dorbebex.vieweffect.hnlighteffect.framework;

import android.view.View;

import com.dorbebex.vieweffect.hnlighteffect.common.HnWidgetInfo;

abstract class HnAbsLightObject implements HnLightObject {
    private final HnWidgetInfo mWidgetInfo;

    HnAbsLightObject(HnWidgetInfo info) {
        mWidgetInfo = info;
    }

    @Override
    public long getId() {
        return mWidgetInfo == null ? 0 : mWidgetInfo.getId();
    }

    @Override
    public HnWidgetInfo getWidgetInfo() {
        return mWidgetInfo;
    }

    @Override
    public View getView() {
        return mWidgetInfo == null ? null : mWidgetInfo.getView();
    }
}
