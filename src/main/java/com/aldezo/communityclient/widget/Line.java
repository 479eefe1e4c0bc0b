/*
 * Its end points are mutable and are set and read directly within the package.
 */
package com.aldezo.communityclient.widget;

/**
 * A line segment in view coordinates: the underline of one cell of {@link VerifyCodeView}.
 */
class Line {
    float startX;
    float startY;
    float endX;
    float endY;
}
