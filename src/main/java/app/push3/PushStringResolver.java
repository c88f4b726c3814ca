/*
 * One class that plays several lookup roles: each constructor sets kind, and kind decides what the
 * untyped owner and store fields hold and which methods fit them. The singleton from getInstance
 * (kind 0) keeps a synchronized list of named counters and reads and writes the mipush_extra
 * preferences. Kind 4 turns indices in a string table and a qualified-name table into
 * slash-and-dot names, kind 5 caches strings read through a key-dependent reader strategy, and
 * kind 7 lazily creates and caches services per class. Kind 3 treats the two fields as a pair of
 * strings.
 */
package app.push3;

import app.callers.Caller;
import app.checks.Checks;
import app.codec.Base64Decoder;
import app.codes.ErrorCodes;
import app.collections.JoinUtils;
import app.config.ConfigSource;
import app.crypto.CryptoReader;
import app.errors.UnexpectedEnumException;
import app.keystore.KeystoreStrategy;
import app.lookup.ReaderStrategy;
import app.lookup.StringLookup;
import app.names.NameKind;
import app.names.QualifiedNameTable;
import app.names.QualifiedNode;
import app.names.StringTable;
import app.resolve.StringProvider;
import app.resources.ResourceCache;
import app.services.ServiceLocator;
import app.strings.StringSource;
import app.tuples.NameParts;
import app.util.PairValue;

import com.xiaomi.push.service.I_2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class PushStringResolver implements StringProvider, StringLookup {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a resolver whose
     * fields are not yet set.
     */
    public static volatile PushStringResolver instance;

    /**
     * Role selector fixed at construction; owner and store are cast to the types that this kind
     * puts there.
     */
    public final int kind;
    public Object owner;
    public Object store;

    /**
     * Builds the kind-0 instance: store becomes an empty list of ClientEntry counters and owner
     * the application context, or the given context when getApplicationContext returns null.
     */
    public static PushStringResolver getInstance(Context context) {
        if (instance == null) {
            synchronized (PushStringResolver.class) {
                if (instance == null) {
                    PushStringResolver resolver = new PushStringResolver(0);

                    resolver.store = new ArrayList<>();

                    resolver.owner = context.getApplicationContext();
                    if (resolver.owner == null) {
                        resolver.owner = context;
                    }

                    instance = resolver;
                }
            }
        }
        return instance;
    }

    /**
     * Counters match by name through ClientEntry.equals, so an unknown or empty name yields 0;
     * e.g. addEntry("a") then incrementEntry("a") twice makes this return 2.
     */
    public int getCount(String name) {
        synchronized (((ArrayList<ClientEntry>) this.store)) {
            ClientEntry entry = new ClientEntry();
            entry.name = name;

            if (!((ArrayList<ClientEntry>) this.store).contains(entry)) return 0;

            for (int i = 0; i < ((ArrayList<ClientEntry>) this.store).size(); i++) {
                ClientEntry entry_2 = ((ArrayList<ClientEntry>) this.store).get(i);
                if (entry_2.equals(entry)) return entry_2.count;
            }

            return 0;
        }
    }

    /**
     * Resets the counter for name to 0 and moves it to the end of the list; removing the old entry
     * first keeps at most one entry per non-empty name.
     */
    public void addEntry(String name) {
        synchronized (((ArrayList<ClientEntry>) this.store)) {
            ClientEntry entry = new ClientEntry();
            entry.count = 0;
            entry.name = name;

            if (((ArrayList<ClientEntry>) this.store).contains(entry)) {
                ((ArrayList<ClientEntry>) this.store).remove(entry);
            }

            ((ArrayList<ClientEntry>) this.store).add(entry);
        }
    }

    /**
     * Picks up the stored entry with this name, if any, so its count is bumped; otherwise the
     * fresh entry goes from 0 to 1. Removing and re-adding moves it to the end. An empty name
     * never matches, so each such call appends another entry with count 1.
     */
    public void incrementEntry(String name) {
        synchronized (((ArrayList<ClientEntry>) this.store)) {
            ClientEntry entry = new ClientEntry();
            entry.name = name;

            if (((ArrayList<ClientEntry>) this.store).contains(entry)) {
                for (int i = 0; i < ((ArrayList<ClientEntry>) this.store).size(); i++) {
                    ClientEntry entry_2 = ((ArrayList<ClientEntry>) this.store).get(i);
                    if (entry.equals(entry_2)) {
                        entry = entry_2;
                        break;
                    }
                }
            }

            entry.count++;

            ((ArrayList<ClientEntry>) this.store).remove(entry);
            ((ArrayList<ClientEntry>) this.store).add(entry);
        }
    }

    /**
     * True only when a stored entry has the same non-empty name.
     */
    public boolean containsEntry(String name) {
        synchronized (((ArrayList<ClientEntry>) this.store)) {
            ClientEntry entry = new ClientEntry();
            entry.name = name;
            if (!((ArrayList<ClientEntry>) this.store).contains(entry)) return false;
        }
        return true;
    }

    /**
     * Removes only the first entry with this name; addEntry and incrementEntry keep non-empty
     * names unique, so that is the only one.
     */
    public void removeEntry(String name) {
        synchronized (((ArrayList<ClientEntry>) this.store)) {
            ClientEntry entry = new ClientEntry();
            entry.name = name;

            if (((ArrayList<ClientEntry>) this.store).contains(entry)) {
                ((ArrayList<ClientEntry>) this.store).remove(entry);
            }
        }
    }

    public PushStringResolver(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 3 prints the two strings as a pair, kind 5 a fixed label, and kind 6 the name and a
     * space followed, when the list has items, by a comma and the items joined with commas; other
     * kinds use Object.toString.
     */
    @Override
    public String toString() {
        switch (this.kind) {
        case 3:
            return "Pair{" + (String) this.owner + " " + (String) this.store + "}";
        case 5:
            return "SecurityResourcesReader{mKey=, encrypt=true}";
        case 6:
            StringBuilder builder = (new StringBuilder())
                    .append((String) this.owner)
                    .append(' ');
            ArrayList<String> content = (ArrayList<String>) this.store;
            return builder.append(content.isEmpty() ? "" : ", " + JoinUtils.join(content, ",", null, null, null, 62))
                    .toString();
        }
        return super.toString();
    }

    /**
     * Stores value in the private mipush_extra preferences under a key built from index by
     * ErrorCodes.preferenceKey; apply writes to disk in the background. Only kind 0 holds a
     * Context in owner.
     */
    public synchronized void putExtra(int index, String value) {
        ((Context) this.owner).getSharedPreferences("mipush_extra", 0).edit().putString(ErrorCodes.preferenceKey(index), value).apply();
    }

    /**
     * Returns an empty string when nothing was stored under the key for index.
     */
    public synchronized String getExtra(int index) {
        return ((Context) this.owner).getSharedPreferences("mipush_extra", 0).getString(ErrorCodes.preferenceKey(index), "");
    }

    /**
     * Every kind other than 3 compares by identity through Object.equals.
     */
    @Override
    public boolean equals(Object o) {
        switch (this.kind) {
        case 3:
            boolean result = false;
            if (o instanceof PairValue) {
                if (((String) this.owner) != null) throw null;

                if ((String) store != null) throw null;

                result = true;
            }
            return result;
        }

        return super.equals(o);
    }

    /**
     * Kind 5 lookup: a cached value wins; otherwise the reader strategy in store is asked and a
     * non-null result is cached. A null read returns defaultValue without caching, so the next
     * call reads again.
     */
    @Override
    public String getString(String key, String defaultValue) {
        ConcurrentHashMap cache = (ConcurrentHashMap) this.owner;
        String cached = (String) cache.get(key);
        if (cached != null) {
            return cached;
        }
        String value = ((ReaderStrategy) ((StringSource) this.store).value).read(key);
        if (value == null) {
            return defaultValue;
        }
        cache.put(key, value);
        return value;
    }

    /**
     * Kind 4: looks the index up in the string table and passes the value through
     * Checks.requireNotNullValue before returning it.
     */
    @Override
    public String getString(int index) {
        String value = (String) ((StringTable) this.owner).strings.get(index);
        Checks.requireNotNullValue(value, "getString(...)");
        return value;
    }

    /**
     * True when any node on the index's parent chain has name kind ordinal 2, as recorded by
     * resolveNames.
     */
    @Override
    public boolean getFlag(int flag) {
        NameParts parts = resolveNames(flag);
        boolean result = (Boolean) parts.third;
        return result;
    }

    /**
     * Joins class segments with dots and, if there are package segments, prefixes them joined with
     * slashes; e.g. a chain with packages com, ex and classes A, B gives com/ex/A.B.
     */
    @Override
    public String getQualifiedName(int index) {
        NameParts parts = resolveNames(index);
        List<String> packageNames = (List<String>) parts.first;
        List<String> classNames = (List<String>) parts.second;
        String className = JoinUtils.join(classNames, ".", null, null, null, 62);
        if (!packageNames.isEmpty()) {
            String packageName = JoinUtils.join(packageNames, "/", null, null, null, 62);
            className = packageName + '/' + className;
        }
        return className;
    }

    /**
     * Walks from index up the parent links until -1, putting each node's short name at the front
     * of its list so the outermost name ends up first; ordinals 0 and 2 add class names, 2 also
     * sets the flag, 1 adds package names, any other throws. A chain that never reaches -1 keeps
     * the loop running.
     */
    public NameParts resolveNames(int index) {
        LinkedList<String> packageNames = new LinkedList<>(), classNames = new LinkedList<>();

        boolean isLocalClassName = false;
        int i = index;
        while (i != -1) {
            QualifiedNode level = (QualifiedNode) ((QualifiedNameTable) this.store).names.get(i);

            String string = (String) ((StringTable) this.owner).strings.get(level.shortName);

            NameKind kind = level.kind;

            Checks.requireNotNull(kind);
            switch (kind.ordinal()) {
            case 0:
                classNames.addFirst(string);
                break;

            case 1:
                packageNames.addFirst(string);
                break;

            case 2:
                classNames.addFirst(string);
                isLocalClassName = true;
                break;

            default:
                throw new UnexpectedEnumException();
            }

            i = level.parent;
        }

        return new NameParts(packageNames, classNames, isLocalClassName);
    }

    /**
     * Kind 4: string table in owner, qualified-name table in store; both are null-checked.
     */
    public PushStringResolver(StringTable strings, QualifiedNameTable qualifiedNames) {
        kind = 4;
        Checks.requireNotNullParam(strings, "strings");
        Checks.requireNotNullParam(qualifiedNames, "qualifiedNames");
        this.owner = strings;
        this.store = qualifiedNames;
    }

    /**
     * Kind 3 XORs the two strings' hash codes, counting null as 0, so a pair whose two strings are
     * equal hashes to 0.
     */
    @Override
    public int hashCode() {
        switch (this.kind) {
            case 3:
                String first = (String) this.owner;
                int secondHash = 0;
                int firstHash;
                if (first == null) {
                    firstHash = 0;
                } else {
                    firstHash = first.hashCode();
                }

                String second = (String) this.store;
                if (second != null) {
                    secondHash = second.hashCode();
                }

                return firstHash ^ secondHash;
            default:
                return super.hashCode();
        }
    }

    /**
     * Kind 6: name in owner and the item list in store, read by toString; only name is
     * null-checked.
     */
    public PushStringResolver(String name, ArrayList<String> content) {
        kind = 6;
        Checks.requireNotNullParam(name, "name");
        this.owner = name;
        this.store = content;
    }

    /**
     * Kind 2 keeps the caller in owner and the resource cache in store, without null checks.
     */
    public PushStringResolver(Caller callerClass, ResourceCache xmlPullCache) {
        kind = 2;

        this.owner = callerClass;
        this.store = xmlPullCache;
    }

    /**
     * Kind 1 keeps the config source in owner and a shared constant from another class in store.
     */
    public PushStringResolver(ConfigSource source) {
        this(1);
        this.owner = source;
        this.store = androidx.compose.foundation.gestures.a_2.b;
    }

    /**
     * Kind 7: owner creates services, store caches them by class.
     */
    public PushStringResolver(ServiceLocator locator) {
        this(7);

        this.owner = locator;
        this.store = new ConcurrentHashMap();
    }

    /**
     * Kind 5: owner becomes the lookup cache and store wraps the reader strategy chosen from the
     * key material stored for this key.
     */
    public PushStringResolver(Context context, String key) {
        this.kind = 5;
        this.owner = new ConcurrentHashMap();

        StringSource source = new StringSource();

        // A null result here, or a decode that throws one of the caught exceptions, leaves
        // decryptedKey null, which selects the I_2 strategy below.
        String encryptedKey = CryptoReader.readValue(context, key, "agc_plugin_", "crypto");

        String decryptedKey = null;
        if (encryptedKey != null) {
            try {
                byte[] decodedKey = Base64Decoder.decode(encryptedKey);
                decryptedKey = new String(decodedKey, "utf-8");
            } catch (UnsupportedEncodingException|IllegalArgumentException e) {
                Log.e("ReaderStrategy", "UnsupportedEncodingException" + e.getMessage());
            }
        }

        // Keystore-backed reading needs a decryptable key and API 26 or newer
        if (TextUtils.isEmpty(decryptedKey) || Build.VERSION.SDK_INT < 26) {
            source.value = new I_2(context, key);
        } else {
            source.value = new KeystoreStrategy(context, key);
        }

        this.store = source;
    }

    /**
     * Kind 7: returns the cached service for the class or creates one; putIfAbsent makes
     * concurrent first callers all get whichever instance was stored first, and the other created
     * instances are dropped.
     */
    public Object getService(Class serviceClass) {
        Checks.requireNotNullParam(serviceClass, "key");
        ConcurrentHashMap store = (ConcurrentHashMap) this.store;
        Object service = store.get(serviceClass);
        if (service == null) {
            service = ((ServiceLocator) this.owner).create(serviceClass);
            Object existingService = store.putIfAbsent(serviceClass, service);
            if (existingService != null) {
                service = existingService;
            }
        }
        return service;
    }

}
