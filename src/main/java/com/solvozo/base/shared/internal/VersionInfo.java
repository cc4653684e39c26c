/*
 * Keeps static state that records the jar version each class reports and tracks whether all
 * reports agree. The first addVersionInfo call made while version is still UNKNOWN_VERSION becomes
 * the reference version. Later calls with a different version clear consistent and record the
 * class in versionsByClass, and getInconsistentMessage builds its listing from that map. The
 * product, title, vendor, version and license getters return fixed strings built once in the
 * static initializer.
 */
package com.solvozo.base.shared.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VersionInfo
{
    private VersionInfo()
    {
    }

    /**
     * The == test compares references. It works because the static initializer gives version the
     * same UNKNOWN_VERSION object. For example, the calls (A, "1"), (B, "2"), (C, "1") make "1"
     * the reference, then turn consistent false and record B as "2"; C is not recorded, and
     * consistent stays false.
     */
    public static void addVersionInfo(Class clazz, String jarVersion)
    {
        if(version == UNKNOWN_VERSION)
        {
            version = jarVersion;
            consistent = true;
        }
        // consistent is only set to true inside the first block, so one mismatch keeps it false
        // for every later call.
        if(consistent)
            consistent = version.equals(jarVersion);
        if(!version.equals(jarVersion))
            versionsByClass.put(clazz, jarVersion);
    }

    /**
     * Returns false until addVersionInfo has been called, because the static initializer sets it
     * false.
     */
    public static boolean isConsistent()
    {
        return consistent;
    }

    public static String getVersion()
    {
        return version;
    }

    public static String getProductName()
    {
        return productName;
    }

    /**
     * With an empty map, the text is a fixed prefix plus a closing message. Otherwise it has a
     * header with the reference version, then one line per mismatched class in the form newline,
     * class name, separator, version, ']'. The lines follow HashMap order, which is unspecified.
     */
    public static String getInconsistentMessage()
    {
        StringBuilder msg = new StringBuilder();
        msg.append(strings[3]);
        if(versionsByClass.size() == 0)
        {
            msg.append(strings[7]);
            return msg.toString();
        }
        msg.append(strings[5]).append(getVersion()).append(strings[6]);
        for(Iterator iterator = versionsByClass.entrySet().iterator(); iterator.hasNext();)
        {
            java.util.Map.Entry entry = (java.util.Map.Entry)iterator.next();
            Class cls = (Class)entry.getKey();
            // This local variable shadows the static version field inside the loop.
            String version = (String)entry.getValue();
            msg.append('\n').append(cls.getName()).append(strings[4]).append(version).append(']');
        }

        return msg.toString();
    }

    /**
     * The implementation getters and the specification getters share the title and vendor entries;
     * only the version getters read different entries (8 and 1).
     */
    public static String getImplementationTitle()
    {
        return strings[0];
    }

    public static String getImplementationVendor()
    {
        return strings[2];
    }

    public static String getImplementationVersion()
    {
        return strings[8];
    }

    public static String getSpecificationTitle()
    {
        return strings[0];
    }

    public static String getSpecificationVendor()
    {
        return strings[2];
    }

    public static String getSpecificationVersion()
    {
        return strings[1];
    }

    public static String getLicenseVersion()
    {
        return licenseVersion;
    }

    // Single-character inputs get an extra XOR before the keyed pass
    private static char[] prepare(String s)
    {
        // toCharArray returns a new array, so decode changes a copy and never the input string.
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 0x5e;
        return ac;
    }

    // XORs each character with a five-byte repeating key
    private static String decode(char ac[])
    {
        for(int j = 0; j < ac.length; j++)
        {
            int key;
            switch(j % 5)
            {
            case 0:
                key = 0x6c;
                break;

            case 1:
                key = 0x22;
                break;

            case 2:
                key = 0x1b;
                break;

            case 3:
                key = 0x47;
                break;

            default:
                key = 0x5e;
                break;
            }
            ac[j] = (char)(ac[j] ^ key);
        }
        return (new String(ac)).intern();
    }

    public static final long sSerialVersionUID = 1L;
    private static final String strings[];
    private static boolean consistent;
    private static String productName;
    private static String version;
    /**
     * Holds only classes whose version differs from the reference. A class reported twice keeps
     * the last differing version it reported.
     */
    private static Map<Class, String> versionsByClass;
    private static String licenseVersion;
    public static final String UNKNOWN_VERSION;

    static 
    {
        // UNKNOWN_VERSION must be assigned before version, which is set to the same reference
        // below.
        UNKNOWN_VERSION = decode(prepare(""));
        String as[] = new String[9];
        for(int i = 0; i < as.length; i++)
            as[i] = decode(prepare(""));
        strings = as;
        consistent = false;
        licenseVersion = decode(prepare(""));
        productName = decode(prepare(""));
        // This reference assignment is what the == test in addVersionInfo depends on.
        version = UNKNOWN_VERSION;
        versionsByClass = new HashMap<>();
    }
}
