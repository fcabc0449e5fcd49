// Stand-in for AnyChart Android (com.anychart.graphics.vector.text.HAlign).
package com.anychart.graphics.vector.text;

public enum HAlign { START }
