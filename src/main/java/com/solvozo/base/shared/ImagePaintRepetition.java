package com.solvozo.base.shared;

/**
 * In which directions an image paint repeats its image.
 */
public enum ImagePaintRepetition {
    NONE,
    X,
    Y,
    BOTH
}
