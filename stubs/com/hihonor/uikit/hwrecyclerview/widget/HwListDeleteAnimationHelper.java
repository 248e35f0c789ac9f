package com.hihonor.uikit.hwrecyclerview.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UI kit's delete-animation helper: records the position runs removed while a
 * delete runs and maps adapter positions and counts past them.
 */
public class HwListDeleteAnimationHelper {
    private final List<HwPositionPair> mRemoved = new ArrayList<>();

    public void recordRemovedItemRange(HwPositionPair pair) {
        if (pair != null) {
            mRemoved.add(pair);
        }
    }

    public void clearRemovedItemsRecord() {
        mRemoved.clear();
    }

    /**
     * Maps a position of the shortened list to the position in the full data, skipping the
     * removed runs; -1 when the result falls out of range.
     */
    public int updateItemPosition(int position, int offset) {
        if (position < 0) {
            return -1;
        }
        int result = position;
        List<HwPositionPair> sorted = new ArrayList<>(mRemoved);
        sorted.sort((a, b) -> Integer.compare(a.first, b.first));
        for (HwPositionPair pair : sorted) {
            if (pair.first + offset <= result) {
                result += pair.second - pair.first + 1;
            }
        }
        return result;
    }

    public int updateItemCount(int count) {
        int result = count;
        for (HwPositionPair pair : mRemoved) {
            result -= pair.second - pair.first + 1;
        }
        return Math.max(result, 0);
    }
}
