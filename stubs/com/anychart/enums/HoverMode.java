// Stand-in for AnyChart Android (com.anychart.enums.HoverMode).
package com.anychart.enums;

public enum HoverMode { BY_X, BY_SPOT }
