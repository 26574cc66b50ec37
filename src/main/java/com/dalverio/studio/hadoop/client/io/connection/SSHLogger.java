/*
 * Adapts JSch's log levels to a commons-logging log named after this class; SSHEnvironment
 * installs it as JSch's global logger before it creates the environment. isEnabled reports the
 * matching level check and log writes at the matching level.
 */
package com.dalverio.studio.hadoop.client.io.connection;

import com.jcraft.jsch.Logger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class SSHLogger implements Logger {

    private static final Log LOG = LogFactory.getLog(SSHLogger.class);

    @Override
    public boolean isEnabled(int level) {
        switch (level) {
            case DEBUG:
                return LOG.isDebugEnabled();

            case INFO:
                return LOG.isInfoEnabled();

            case WARN:
                return LOG.isWarnEnabled();

            case ERROR:
                return LOG.isErrorEnabled();

            case FATAL:
                return LOG.isFatalEnabled();

            // Levels other than the five known constants are always reported as enabled, so JSch
            // does not filter them out.
            default:
                return true;
        }
    }

    @Override
    public void log(int level, String message) {
        switch (level) {
            case DEBUG:
                LOG.debug(message);
                break;

            case INFO:
                LOG.info(message);
                break;

            case WARN:
                LOG.warn(message);
                break;

            case ERROR:
                LOG.error(message);
                break;

            case FATAL:
                LOG.fatal(message);
                break;

            // Unknown levels are written at info level.
            default:
                LOG.info(message);

        }
    }

}
