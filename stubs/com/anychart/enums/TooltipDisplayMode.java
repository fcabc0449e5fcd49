// Stand-in for AnyChart Android (com.anychart.enums.TooltipDisplayMode).
package com.anychart.enums;

public enum TooltipDisplayMode { UNION }
