/*
 * Mutable pair of integer width and height values held in public fields.
 */
package com.talsalia.ilfx.bean;

public class Dimension {
    public int mWidth;
    public int mHeight;
}
