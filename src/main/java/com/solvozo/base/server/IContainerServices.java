package com.solvozo.base.server;

/**
 * The services the container hosting the application sessions offers to them.
 */
public interface IContainerServices
{
    /**
     * Returns the value of the container's init parameter with the given name.
     * 
     * @param name
     *            the name of the init parameter.
     * @return the value of the init parameter, or <code>null</code> if it is not set.
     */
    String getInitParameter(String name);
}
