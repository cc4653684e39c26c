package com.solvozo.base.shared;

/**
 * Provides the coder registry of one side of the connection.
 */
public interface ICoderRegistryProvider {

    CoderRegistry getCoderRegistry();
}
