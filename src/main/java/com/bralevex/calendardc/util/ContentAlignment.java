package com.bralevex.calendardc.util;

public class ContentAlignment {

    /// <summary>
    /// Content is vertically aligned at the top, and horizontally aligned on the left.
    /// </summary>
    public static final int TopLeft = 0x001;
    /// <summary>
    /// Content is vertically aligned at the top, and horizontally aligned at the center.
    /// </summary>
    public static final int TopCenter = 0x002;
    /// <summary>
    /// Content is vertically aligned at the top, and horizontally aligned on the right.
    /// </summary>
    public static final int TopRight = 0x004;
    /// <summary>
    /// Content is vertically aligned in the middle, and horizontally aligned on the left.
    /// </summary>
    public static final int MiddleLeft = 0x010;
    /// <summary>
    /// Content is vertically aligned in the middle, and horizontally aligned at the center.
    /// </summary>
    public static final int MiddleCenter = 0x020;
    /// <summary>
    /// Content is vertically aligned in the middle, and horizontally aligned on the right.
    /// </summary>
    public static final int MiddleRight = 0x040;
    /// <summary>
    /// Content is vertically aligned at the bottom, and horizontally aligned on the left.
    /// </summary>
    public static final int BottomLeft = 0x100;
    /// <summary>
    /// Content is vertically aligned at the bottom, and horizontally aligned at the center.
    /// </summary>
    public static final int BottomCenter = 0x200;
    /// <summary>
    /// Content is vertically aligned at the bottom, and horizontally aligned on the right.
    /// </summary>
    public static final int BottomRight = 0x400;

}
