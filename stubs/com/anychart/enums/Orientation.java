// Stand-in for AnyChart Android (com.anychart.enums.Orientation).
package com.anychart.enums;

public enum Orientation { LEFT, BOTTOM }
