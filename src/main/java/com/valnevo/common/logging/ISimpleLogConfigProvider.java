package com.valnevo.common.logging;

/**
 * Supplies the log config that a {@link SimpleLogManager} reads on every use.
 */
public interface ISimpleLogConfigProvider {

  SimpleLogConfig getLogConfig();
}
