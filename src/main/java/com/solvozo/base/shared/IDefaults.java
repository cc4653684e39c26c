package com.solvozo.base.shared;

/**
 * Marks the classes that take the defaults of the shared layer.
 */
public interface IDefaults {
}
