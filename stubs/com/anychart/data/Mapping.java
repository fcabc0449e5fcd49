// Stand-in for AnyChart Android (com.anychart.data.Mapping): the rows of a set, read through one value field.
package com.anychart.data;

import com.anychart.chart.common.dataentry.DataEntry;

import java.util.List;

public class Mapping {
    private final Set set;
    private final String field;

    Mapping(Set set, String field) {
        this.set = set;
        this.field = field;
    }

    public List<DataEntry> rows() {
        return set.rows;
    }

    public String field() {
        return field;
    }
}
