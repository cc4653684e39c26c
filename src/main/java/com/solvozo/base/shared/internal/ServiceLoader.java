/*
 * Finds and instantiates service implementations on demand. Their class names come from resources
 * named by the prefix plus the service type's binary name, located through the configured class
 * loader. Each resource's lines pass through a filter that rejects malformed names and skips
 * duplicates, and each accepted name is loaded and instantiated when an iterator reaches it.
 * Instances are cached in insertion order. Every iterator first replays the cache and then pulls
 * new instances from one shared pending iterator, and reload or setPrefix empties the cache and
 * starts discovery again.
 */
package com.solvozo.base.shared.internal;

import com.valnevo.common.CheckedExceptionTunnel;
import com.valnevo.common.ClassUtilities;
import com.valnevo.common.DefaultLineFilter;
import com.valnevo.common.IOUtilities;
import com.valnevo.common.Line;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Loads service implementations whose class names are listed in resource
 * files named after the service type.
 */
public class ServiceLoader<S> implements Iterable<S> {

    /**
     * Initial prefix, prepended to the service type name when resources are looked up.
     */
    private final static String DEFAULT_PREFIX = "";

    private Class<S> serviceType;
    /**
     * May be null, in which case loadResources asks the system class loader for the resources.
     */
    private ClassLoader classLoader;

    /*
     * Each key is a class name read from a service resource file.
     */
    private Map<String, S> loadedServices;

    /**
     * Shared by every iterator returned from iterator(), so each discovered class is instantiated
     * once no matter which iterator pulls it; reload replaces it.
     */
    private Iterator<S> pendingIterator;

    /**
     * Read by loadResources when the first lookup runs, so a change only takes effect through the
     * reload in setPrefix.
     */
    @SuppressWarnings("unused")
    private String prefix = DEFAULT_PREFIX;

    /*
     * Lines of the service resource file read last.
     */
    private List<Line> serviceLines = Collections.emptyList();

    /**
     * Only stores state; no resource is read until something is iterated, because reload merely
     * creates a fresh ServiceIterator.
     */
    private ServiceLoader(Class<S> serviceType, ClassLoader classLoader) {
        assert serviceType != null : "";
        this.serviceType = serviceType;
        this.classLoader = classLoader;
        this.loadedServices = new LinkedHashMap<String, S>();
        reload();
    }

    /**
     * Setting a prefix discards cached instances so discovery runs again under the new resource
     * name.
     */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
        reload();
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Clearing the cache matters beyond memory: the line filter rejects cached names, so without
     * it reloaded resources would yield nothing.
     */
    public void reload() {
        loadedServices.clear();
        pendingIterator = new ServiceIterator();
    }

    public static <S> ServiceLoader<S> load(Class<S> serviceType, ClassLoader loader) {
        return new ServiceLoader<S>(serviceType, loader);
    }

    public static <S> ServiceLoader<S> load(Class<S> serviceType) {
        return new ServiceLoader<S>(serviceType, ClassUtilities.getDefaultClassLoader());
    }

    /**
     * Cached instances come first, then new ones from the shared pending iterator, so an iterator
     * whose cached entries are used up only sees instances it pulls itself.
     */
    @Override
    public Iterator<S> iterator() {
        return new Iterator<S>() {

            // Covers the instances cached when this iterator was created.
            Iterator<Map.Entry<String, S>> entries = loadedServices.entrySet().iterator();

            @Override
            public boolean hasNext() {
                if (entries.hasNext()) {
                    return true;
                }
                return pendingIterator.hasNext();
            }

            @Override
            public S next() {
                if (entries.hasNext()) {
                    return entries.next().getValue();
                }
                return pendingIterator.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

        };
    }

    @Override
    public String toString() {
        return getClass().getName() + "" + serviceType.getName() + "";
    }

    /**
     * Walks resources lazily: each hasNext advances to the next accepted class name, opening
     * further resources only when the current one has no lines left.
     */
    @SuppressWarnings("unchecked")
    private class ServiceIterator implements Iterator<S> {

        /**
         * Look-ahead name set by hasNext and cleared by next, so repeated hasNext calls consume no
         * lines.
         */
        private String nextName;
        private Enumeration<URL> resources;
        private Iterator<Line> currentLines;

        ServiceIterator() {
        }

        @Override
        public boolean hasNext() {
            // A name is already waiting, so no further reading is needed.
            if (nextName != null) {
                return true;
            }
            if (resources == null) {
                loadResources();
            }
            // Resources with no accepted lines are skipped: with resource A empty and B listing
            // two names, the first hasNext reads A, finds nothing, reads B and returns true with
            // B's first name waiting.
            while (true) {
                if ((currentLines == null || !currentLines.hasNext())) {
                    if (!resources.hasMoreElements()) {
                        return false;
                    }
                    currentLines = readLines(serviceType, resources.nextElement());
                } else if (currentLines.hasNext()) {
                    nextName = currentLines.next().getText();
                    return true;
                }
            }
        }

        @Override
        public S next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            String cn = nextName;
            nextName = null;
            try {
                Class<S> c;
                try {
                    // Tries the configured loader first and falls back to this class's own loader
                    // when the name cannot be resolved there.
                    c = (Class<S>)ClassUtilities.forName(cn, classLoader);
                } catch (IllegalArgumentException notFoundError) {
                    c = (Class<S>)ClassUtilities.forName(cn, ServiceLoader.class.getClassLoader());
                }
                S s = ClassUtilities.createInstance(c);
                // Caching under the listed name lets later iterators replay the instance and makes
                // the line filter reject the same name from later resources.
                loadedServices.put(cn, s);
                return s;
            } catch (IllegalArgumentException e) {
                // fail always throws, so the following line is never reached; it only ends the
                // method on a path the language cannot see is closed.
                fail(e.getMessage());
            }
            throw new Error();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        private void loadResources() {
            try {
                final String fullName = prefix + serviceType.getName();
                // With a null loader, lookup goes to ClassLoader.getSystemResources instead of
                // ClassUtilities.
                if (classLoader == null) {
                    resources = ClassLoader.getSystemResources(fullName);
                } else {
                    resources = ClassUtilities.getResources(fullName, classLoader, ServiceLoader.class);
                }
            } catch (IOException e) {
                failWithCause("", e);
            }
        }

        /**
         * Filtered lines are stored in serviceLines as well as returned, and the stream is closed
         * in every case. On failure serviceLines is emptied before the throw, so the return runs
         * only after a successful read.
         */
        private Iterator<Line> readLines(Class<S> serviceType, URL url) {
            InputStream inputStream = null;
            try {
                inputStream = url.openStream();
                serviceLines = IOUtilities.toLineList(inputStream, "", new ServiceLineFilter(url));
            } catch (Exception e) {
                serviceLines = Collections.emptyList();
                failWithCause("", CheckedExceptionTunnel.unwrapIfNecessary(e));
            } finally {
                IOUtilities.closeQuietly(inputStream);
            }
            return serviceLines.iterator();
        }

    }

    /**
     * Always throws; callers rely on it to end their method.
     */
    private void failWithCause(String message, Exception cause) throws ServiceLoaderException {
        throw new ServiceLoaderException(serviceType.getName() + "" + message, cause);
    }

    private void fail(String message) {
        throw new ServiceLoaderException(serviceType.getName() + "" + message);
    }

    /**
     * Linear scan over the lines kept in serviceLines.
     */
    private boolean hasLine(String text) {
        for (Line line : serviceLines) {
            if (line.getText().equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks every line the default filter keeps: whitespace or characters outside a dotted Java
     * name make loading fail, and duplicate names are dropped without an error.
     */
    private class ServiceLineFilter extends DefaultLineFilter {

        private final URL sourceUrl;

        ServiceLineFilter(URL sourceUrl) {
            this.sourceUrl = sourceUrl;
        }

        private void failAtLine(Line line, String msg) {
            ServiceLoader.this.fail(sourceUrl + ""
                    + line.getNumber() + "" + msg);
        }

        private void failOnLineText(Line line) {
            failAtLine(line, ""
                    + line.getText() + "");
        }

        @Override
        public boolean acceptLine(Line line) {
            // Only lines the default filter accepts are validated.
            boolean accept = super.acceptLine(line);
            String text = line.getText();
            if (accept) {
                // A tab is looked for only when no space is found, but either one anywhere in the
                // line fails it.
                int firstSpaceOffset = text.indexOf(' ');
                if (firstSpaceOffset < 0) {
                    firstSpaceOffset = text.indexOf('\t');
                }
                if (firstSpaceOffset >= 0) {
                    failAtLine(line, "");
                }
                // The first code point must start a Java identifier, so a line like "1abc" fails.
                int firstCp = text.codePointAt(0);
                if (!Character.isJavaIdentifierStart(firstCp)) {
                    failOnLineText(line);
                }
                int length = line.getText().length();
                // Stepping by code points keeps supplementary characters whole, and dots are
                // allowed between parts, so "com.example.Impl" passes while "com.example-Impl"
                // fails on the hyphen.
                for (int offs = Character.charCount(firstCp); offs < length; ) {
                    int nextCp = text.codePointAt(offs);
                    if (!Character.isJavaIdentifierPart(nextCp)) {
                        if (nextCp != '.') {
                            failOnLineText(line);
                        }
                    }
                    offs += Character.charCount(nextCp);
                }

                // Returning false drops the line: the name is skipped if it is already
                // instantiated or appears in serviceLines.
                accept = !loadedServices.containsKey(text);
                if (accept) {
                    accept = !hasLine(text);
                }
            }
            return accept;
        }

    }

}
