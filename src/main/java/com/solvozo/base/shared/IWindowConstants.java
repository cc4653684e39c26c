package com.solvozo.base.shared;

/**
 * Marks the windows of the client.
 */
public interface IWindowConstants {
}
