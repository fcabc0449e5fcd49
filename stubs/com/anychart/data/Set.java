// Stand-in for AnyChart Android (com.anychart.data.Set): rows that series read through mappings.
package com.anychart.data;

import com.anychart.chart.common.dataentry.DataEntry;

import java.util.ArrayList;
import java.util.List;

public class Set {
    final List<DataEntry> rows = new ArrayList<>();

    public static Set instantiate() {
        return new Set();
    }

    public void data(List<DataEntry> data) {
        rows.clear();
        rows.addAll(data);
    }

    /** Reads the value field of a mapping such as "{ x: 'x', value: 'value2' }". */
    public Mapping mapAs(String mapping) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("value\\s*:\\s*'([^']*)'").matcher(mapping);
        return new Mapping(this, m.find() ? m.group(1) : "value");
    }
}
