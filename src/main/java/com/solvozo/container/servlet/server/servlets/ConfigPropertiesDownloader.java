/*
 * Serves a GET request by writing the application's client properties to the response body in
 * java.util.Properties text format. If the configuration has no keep-alive interval, one is
 * derived as half the session timeout and put into those properties before they are written. The
 * property key and log messages come from a table that decode builds when the class loads.
 */
package com.solvozo.container.servlet.server.servlets;

import com.solvozo.base.server.ApplicationConfiguration;
import com.valnevo.common.logging.Logger;

import java.io.IOException;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Writes the client properties of the application configuration to the response.
 */
public class ConfigPropertiesDownloader extends HttpServlet implements Servlet {
    private static final String[] strings = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    private static final Logger log = Logger.getLogger(ConfigPropertiesDownloader.class);

    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        ServletOutputStream os = resp.getOutputStream();
        ApplicationConfiguration cfg = ApplicationConfiguration.getInstance();
        Properties clientProperties = cfg.getClientProperties();
        log.fine(strings[1]);
        
        // If no keep alive interval is set, we set it to be half the session timeout
        if (cfg.getKeepAliveInterval() == null) {
            // getSession() creates a session if none exists; integer division rounds down, so 1801
            // seconds gives 900, and a timeout of -1 gives 0.
            int keepAlive = (req.getSession().getMaxInactiveInterval()/2);
            log.fine(strings[2]+keepAlive);
            clientProperties.setProperty(strings[0], String.valueOf(keepAlive));
        }
        
        // store writes a timestamp comment and flushes the stream but leaves it open for the
        // container.
        clientProperties.store(os, "");
        log.fine(strings[3]);
    }

    /**
     * XORs each character with one of five keys chosen by index modulo 5, then interns the result.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int idx = 0; idx < chars.length; idx = idx + 1) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars).intern();
    }
}
