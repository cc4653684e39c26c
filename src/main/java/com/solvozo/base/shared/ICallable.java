package com.solvozo.base.shared;

import com.solvozo.base.shared.internal.Anything;

/**
 * An object of a session that requests are addressed to by its id.
 */
public interface ICallable {

    int getId();

    void handleRequest(String name, Anything args);
}
