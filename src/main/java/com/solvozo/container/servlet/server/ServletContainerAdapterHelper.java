package com.solvozo.container.servlet.server;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Internal use only. Holds the servlet objects of the request the current thread serves, gives the
 * {@link SessionStore} of an HTTP session and counts the sequences of session ids.
 */
public final class ServletContainerAdapterHelper
{
    private static final ThreadLocal<Binding> currentBinding = new ThreadLocal<Binding>();

    private static final ConcurrentMap<String, AtomicInteger> sequences = new ConcurrentHashMap<String, AtomicInteger>();

    private ServletContainerAdapterHelper()
    {
    }

    /**
     * Binds the servlet objects of a request to the current thread.
     */
    public static void bind(HttpServletRequest request, HttpServletResponse response, ServletConfig config,
        HttpSession session)
    {
        currentBinding.set(new Binding(request, response, config, session));
    }

    /**
     * Releases the servlet objects bound to the current thread.
     */
    public static void unbind()
    {
        currentBinding.remove();
    }

    public static HttpServletRequest currentHttpServletRequest()
    {
        Binding binding = currentBinding.get();
        return binding == null ? null : binding.request;
    }

    public static HttpServletResponse currentHttpServletResponse()
    {
        Binding binding = currentBinding.get();
        return binding == null ? null : binding.response;
    }

    public static ServletConfig currentServletConfig()
    {
        Binding binding = currentBinding.get();
        return binding == null ? null : binding.config;
    }

    public static HttpSession currentHttpSession()
    {
        Binding binding = currentBinding.get();
        return binding == null ? null : binding.session;
    }

    /**
     * Returns the {@link SessionStore} of the current HTTP session.
     * 
     * @return the {@link SessionStore} of the current HTTP session.
     */
    public static SessionStore getSessionStore()
    {
        return getSessionStore(currentHttpSession());
    }

    /**
     * Returns the {@link SessionStore} of the given HTTP session.
     * 
     * @param session
     *            the HTTP session.
     * @return the {@link SessionStore}, or <code>null</code> if there is no HTTP session.
     */
    public static SessionStore getSessionStore(HttpSession session)
    {
        return session == null ? null : new SessionStore(session);
    }

    /**
     * Returns the next number of the sequence with the given key, starting with 1.
     * 
     * @param key
     *            the key of the sequence.
     * @return the next number of the sequence.
     */
    public static int nextSequenceId(String key)
    {
        AtomicInteger sequence = sequences.get(key);
        if (sequence == null)
        {
            sequences.putIfAbsent(key, new AtomicInteger());
            sequence = sequences.get(key);
        }
        return sequence.incrementAndGet();
    }

    // the servlet objects of one request
    private static final class Binding
    {
        final HttpServletRequest request;

        final HttpServletResponse response;

        final ServletConfig config;

        final HttpSession session;

        Binding(HttpServletRequest request, HttpServletResponse response, ServletConfig config, HttpSession session)
        {
            this.request = request;
            this.response = response;
            this.config = config;
            this.session = session;
        }
    }
}
