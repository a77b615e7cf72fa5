// Stand-in for MPAndroidChart's LineData (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** All lines of a chart. */
public class LineData {

    private final List<ILineDataSet> mDataSets;

    public LineData() {
        mDataSets = new ArrayList<>();
    }

    public LineData(ILineDataSet... dataSets) {
        mDataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public LineData(List<ILineDataSet> dataSets) {
        mDataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public List<ILineDataSet> getDataSets() {
        return mDataSets;
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public void addDataSet(ILineDataSet dataSet) {
        if (dataSet != null) mDataSets.add(dataSet);
    }

    public boolean removeDataSet(ILineDataSet dataSet) {
        return mDataSets.remove(dataSet);
    }

    public void clearValues() {
        mDataSets.clear();
    }

    /** Number of entries of all lines together. */
    public int getEntryCount() {
        int count = 0;
        for (ILineDataSet set : mDataSets) count += set.getEntryCount();
        return count;
    }

    /**
     * Bounds are recomputed on every call, skipping empty sets, and 0 is returned when no set has
     * entries. The library returns a cached bound, which is Float.MAX_VALUE for min or
     * -Float.MAX_VALUE for max when empty.
     */
    public float getYMin() {
        float min = Float.MAX_VALUE;
        boolean any = false;
        for (ILineDataSet set : mDataSets) {
            if (set.getEntryCount() == 0) continue;
            min = Math.min(min, set.getYMin());
            any = true;
        }
        return any ? min : 0f;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        boolean any = false;
        for (ILineDataSet set : mDataSets) {
            if (set.getEntryCount() == 0) continue;
            max = Math.max(max, set.getYMax());
            any = true;
        }
        return any ? max : 0f;
    }

    public float getXMin() {
        float min = Float.MAX_VALUE;
        boolean any = false;
        for (ILineDataSet set : mDataSets) {
            if (set.getEntryCount() == 0) continue;
            min = Math.min(min, set.getXMin());
            any = true;
        }
        return any ? min : 0f;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        boolean any = false;
        for (ILineDataSet set : mDataSets) {
            if (set.getEntryCount() == 0) continue;
            max = Math.max(max, set.getXMax());
            any = true;
        }
        return any ? max : 0f;
    }

    /**
     * Does nothing, since the getters above recompute each time. In the library this call
     * refreshes the cached bounds.
     */
    public void notifyDataChanged() {
    }
}
