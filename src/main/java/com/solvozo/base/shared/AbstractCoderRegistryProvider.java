/*
 * Builds, once per provider, a CoderRegistry that maps the shared value classes to the coders that
 * write and read them. getCoderRegistry creates the registry through the overridable
 * createCoderRegistry, fills it through the overridable initializeRegistry and caches it, so on
 * success both hooks run once per instance, under the instance lock. Concrete collection classes,
 * and the runtime classes of the empty collections and of the default time zone, are each
 * registered as their own key.
 */
package com.solvozo.base.shared;

import com.solvozo.base.shared.FileChooserConfig.FileFilterConfig;
import com.solvozo.base.shared.internal.Anything;
import com.solvozo.base.shared.internal.Oid;
import com.solvozo.base.shared.streamcoder.AnythingCoder;
import com.solvozo.base.shared.streamcoder.BigDecimalCoder;
import com.solvozo.base.shared.streamcoder.BigIntegerCoder;
import com.solvozo.base.shared.streamcoder.BooleanCoder;
import com.solvozo.base.shared.streamcoder.ByteCoder;
import com.solvozo.base.shared.streamcoder.CharacterCoder;
import com.solvozo.base.shared.streamcoder.CollectionCoder;
import com.solvozo.base.shared.streamcoder.DateCoder;
import com.solvozo.base.shared.streamcoder.DoubleCoder;
import com.solvozo.base.shared.streamcoder.EmptyListCoder;
import com.solvozo.base.shared.streamcoder.EmptyMapCoder;
import com.solvozo.base.shared.streamcoder.EmptySetCoder;
import com.solvozo.base.shared.streamcoder.FileChooserConfigCoder;
import com.solvozo.base.shared.streamcoder.FileFilterConfigCoder;
import com.solvozo.base.shared.streamcoder.FloatCoder;
import com.solvozo.base.shared.streamcoder.IntegerCoder;
import com.solvozo.base.shared.streamcoder.LocaleCoder;
import com.solvozo.base.shared.streamcoder.LongCoder;
import com.solvozo.base.shared.streamcoder.MapCoder;
import com.solvozo.base.shared.streamcoder.OidCoder;
import com.solvozo.base.shared.streamcoder.RemoteExceptionCoder;
import com.solvozo.base.shared.streamcoder.ShortCoder;
import com.solvozo.base.shared.streamcoder.TimeZoneCoder;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Provides a coder registry holding the coders of the shared value classes. Subclasses register further coders in
 * {@link #initializeRegistry(CoderRegistry)} or create another kind of registry in {@link #createCoderRegistry()}.
 */
public abstract class AbstractCoderRegistryProvider implements ICoderRegistryProvider {

    /**
     * Null until the first successful getCoderRegistry call; read and written only under this
     * instance's monitor.
     */
    private CoderRegistry coderRegistry;

    @Override
    public synchronized CoderRegistry getCoderRegistry() {
        if (coderRegistry == null) {
            // The registry is filled in a local and stored only after initializeRegistry returns,
            // so if filling throws, the field stays null and the next call starts over instead of
            // returning a half-filled registry.
            CoderRegistry registry = createCoderRegistry();
            initializeRegistry(registry);
            coderRegistry = registry;
        }
        return coderRegistry;
    }

    /**
     * The result must not be null: initializeRegistry calls registerCoder on it right away.
     */
    protected CoderRegistry createCoderRegistry() {
        return new CoderRegistry();
    }

    /**
     * An override that does not call super.initializeRegistry leaves none of these base entries in
     * the registry.
     */
    protected void initializeRegistry(CoderRegistry registry) {
        registry.registerCoder(Anything.class, new AnythingCoder());
        registry.registerCoder(BigDecimal.class, new BigDecimalCoder());
        registry.registerCoder(BigInteger.class, new BigIntegerCoder());
        registry.registerCoder(Boolean.class, new BooleanCoder());
        registry.registerCoder(Byte.class, new ByteCoder());
        registry.registerCoder(Character.class, new CharacterCoder());
        registry.registerCoder(Date.class, new DateCoder());
        registry.registerCoder(Double.class, new DoubleCoder());
        registry.registerCoder(Float.class, new FloatCoder());
        registry.registerCoder(Integer.class, new IntegerCoder());
        registry.registerCoder(Long.class, new LongCoder());
        registry.registerCoder(Short.class, new ShortCoder());
        registry.registerCoder(Oid.class, new OidCoder());
        registry.registerCoder(Locale.class, new LocaleCoder());
        // a time zone's class is a subclass of TimeZone; the default zone's class is the one the JDK hands out
        registry.registerCoder(TimeZone.class, new TimeZoneCoder());
        // The class is taken from the default zone at the moment the registry is first built, so a
        // zone whose runtime class differs from it has no entry of its own.
        registry.registerCoder(TimeZone.getDefault().getClass(), new TimeZoneCoder());
        registry.registerCoder(RemoteException.class, new RemoteExceptionCoder());
        // Each collection class gets its own CollectionCoder bound to that class, so only the
        // exact types listed here have entries; other implementations of List or Set have none.
        registry.registerCoder(ArrayList.class, new CollectionCoder<ArrayList>(ArrayList.class));
        registry.registerCoder(LinkedList.class, new CollectionCoder<LinkedList>(LinkedList.class));
        registry.registerCoder(Vector.class, new CollectionCoder<Vector>(Vector.class));
        registry.registerCoder(HashSet.class, new CollectionCoder<HashSet>(HashSet.class));
        registry.registerCoder(LinkedHashSet.class, new CollectionCoder<LinkedHashSet>(LinkedHashSet.class));
        registry.registerCoder(TreeSet.class, new CollectionCoder<TreeSet>(TreeSet.class));
        registry.registerCoder(HashMap.class, new MapCoder<HashMap>(HashMap.class));
        registry.registerCoder(LinkedHashMap.class, new MapCoder<LinkedHashMap>(LinkedHashMap.class));
        // Properties extends Hashtable, not HashMap, so it needs its own MapCoder entry.
        registry.registerCoder(Properties.class, new MapCoder<Properties>(Properties.class));
        // The empty collections are instances of JDK classes with no public name, so their keys
        // come from getClass() and each gets a dedicated coder instead of the generic ones.
        registry.registerCoder(Collections.emptyList().getClass(), new EmptyListCoder());
        registry.registerCoder(Collections.emptySet().getClass(), new EmptySetCoder());
        registry.registerCoder(Collections.emptyMap().getClass(), new EmptyMapCoder());
        // FileFilterConfig is nested in FileChooserConfig and is registered beside it with a coder
        // of its own.
        registry.registerCoder(FileChooserConfig.class, new FileChooserConfigCoder());
        registry.registerCoder(FileFilterConfig.class, new FileFilterConfigCoder());
    }
}
