// Stand-in for AnyChart Android (com.anychart.enums.ScaleStackMode).
package com.anychart.enums;

public enum ScaleStackMode { VALUE }
