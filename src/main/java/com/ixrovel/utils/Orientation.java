package com.ixrovel.utils;

/**
 * Axis along which a gesture moves or a page is fitted.
 */
public enum Orientation {
    None,
    Horizontal,
    Vertical,
    Both
}
