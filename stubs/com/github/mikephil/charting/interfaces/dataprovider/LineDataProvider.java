// Stand-in for MPAndroidChart (com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider): a chart that shows line data.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

public interface LineDataProvider {
    LineData getData();
}
