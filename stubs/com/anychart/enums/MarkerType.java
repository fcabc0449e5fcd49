// Stand-in for AnyChart Android (com.anychart.enums.MarkerType).
package com.anychart.enums;

public enum MarkerType { CIRCLE }
