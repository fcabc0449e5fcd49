// Stand-in for AnyChart Android (com.anychart.chart.common.dataentry.DataEntry): one row of named values.
package com.anychart.chart.common.dataentry;

import java.util.HashMap;
import java.util.Map;

public class DataEntry {
    private final Map<String, Object> values = new HashMap<>();

    public void setValue(String key, Number value) {
        values.put(key, value);
    }

    protected void put(String key, Object value) {
        values.put(key, value);
    }

    public Object getValue(String key) {
        return values.get(key);
    }
}
