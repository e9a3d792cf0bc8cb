package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in internals for Firebase Realtime Database (no registry serves the library; this class
 * is no public Firebase API). One in-memory JSON tree per database, process-wide.
 *
 * A node is null (absent), a leaf (String, Long, Double, Boolean) or a TreeMap of child nodes
 * in Firebase's key order; a map is never empty and never changed once it is in the tree: a
 * write copies the maps along its path, so a snapshot keeps the data of the moment it was taken.
 */
final class LocalTree {

    private static final Map<String, LocalTree> TREES = new HashMap<>();

    /** Firebase's key order: 32-bit integer keys first, numerically, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = tryParseInt(a);
            Integer ib = tryParseInt(b);
            if (ia != null && ib != null) {
                int cmp = Integer.compare(ia, ib);
                return cmp != 0 ? cmp : Integer.compare(a.length(), b.length());
            }
            if (ia != null) {
                return -1;
            }
            if (ib != null) {
                return 1;
            }
            return a.compareTo(b);
        }
    };

    private Object root;

    private LocalTree() {
    }

    static LocalTree forKey(String key) {
        synchronized (TREES) {
            LocalTree tree = TREES.get(key);
            if (tree == null) {
                tree = new LocalTree();
                TREES.put(key, tree);
            }
            return tree;
        }
    }

    synchronized Object get(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** Puts a node (already in tree form; null removes) at the path. */
    synchronized void set(List<String> path, Object node) {
        root = setAt(root, path, 0, node);
    }

    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = path.get(index);
        Object child = setAt(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    // --- paths and keys ---

    /** Splits a path string on '/', dropping empty segments, after Firebase's path checks. */
    static List<String> parsePath(String pathString) {
        if (pathString == null) {
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        }
        for (int i = 0; i < pathString.length(); i++) {
            char c = pathString.charAt(i);
            if (c == '.' || c == '#' || c == '$' || c == '[' || c == ']') {
                throw new DatabaseException("Invalid Firebase Database path: " + pathString
                        + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
            }
        }
        List<String> segments = new ArrayList<>();
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        return segments;
    }

    static List<String> append(List<String> base, String pathString) {
        List<String> path = new ArrayList<>(base);
        path.addAll(parsePath(pathString));
        return path;
    }

    static void validateKey(String key) {
        boolean valid = !key.isEmpty();
        for (int i = 0; valid && i < key.length(); i++) {
            char c = key.charAt(i);
            valid = !(c == '/' || c == '.' || c == '#' || c == '$' || c == '[' || c == ']'
                    || c < 0x20 || c == 0x7F);
        }
        if (!valid) {
            throw new DatabaseException("Invalid key: " + key
                    + ". Keys must not contain '/', '.', '#', '$', '[', or ']'");
        }
    }

    /** Firebase's integer-key test: an optional '-', then digits, at most 11 chars, in int range. */
    static Integer tryParseInt(String key) {
        if (key.isEmpty() || key.length() > 11) {
            return null;
        }
        int i = 0;
        boolean negative = false;
        if (key.charAt(0) == '-') {
            if (key.length() == 1) {
                return null;
            }
            negative = true;
            i = 1;
        }
        long number = 0;
        for (; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c < '0' || c > '9') {
                return null;
            }
            number = number * 10 + (c - '0');
        }
        number = negative ? -number : number;
        if (number < Integer.MIN_VALUE || number > Integer.MAX_VALUE) {
            return null;
        }
        return (int) number;
    }

    // --- values ---

    /** Plain Java value (after ValueMapper.serialize) to tree form. */
    @SuppressWarnings("unchecked")
    static Object toNode(Object plain) {
        if (plain == null || plain instanceof String || plain instanceof Boolean) {
            return plain;
        }
        if (plain instanceof Double || plain instanceof Float) {
            double d = ((Number) plain).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new DatabaseException("Invalid value: Value cannot be NaN, Inf or -Inf.");
            }
            return d;
        }
        if (plain instanceof Number) {
            return ((Number) plain).longValue();
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (plain instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) plain).entrySet()) {
                validateKey(entry.getKey());
                Object child = toNode(entry.getValue());
                if (child != null) {
                    children.put(entry.getKey(), child);
                }
            }
        } else if (plain instanceof List) {
            List<Object> list = (List<Object>) plain;
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i));
                if (child != null) {
                    children.put(String.valueOf(i), child);
                }
            }
        } else {
            throw new DatabaseException("Failed to parse node with class " + plain.getClass());
        }
        return children.isEmpty() ? null : children;
    }

    /**
     * Tree form to what DataSnapshot.getValue() returns: a HashMap, or an ArrayList when every key
     * is a non-negative integer and the largest is below twice their number (as Firebase does).
     */
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<?, ?> children = (Map<?, ?>) node;
        Map<String, Object> result = new HashMap<>();
        boolean allIntegerKeys = true;
        int maxKey = 0;
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            String key = (String) entry.getKey();
            result.put(key, toPlain(entry.getValue()));
            if (allIntegerKeys) {
                Integer asInt = (key.length() > 1 && key.charAt(0) == '0') ? null : tryParseInt(key);
                if (asInt != null && asInt >= 0) {
                    maxKey = Math.max(maxKey, asInt);
                } else {
                    allIntegerKeys = false;
                }
            }
        }
        if (allIntegerKeys && maxKey < 2 * children.size()) {
            List<Object> list = new ArrayList<>(maxKey + 1);
            for (int i = 0; i <= maxKey; i++) {
                list.add(result.get(String.valueOf(i)));
            }
            return list;
        }
        return result;
    }

    // --- events ---

    /** Runs an event on the main looper like the real client; at once where there is none (plain JVM). */
    static void deliver(Runnable event) {
        Looper main = Looper.getMainLooper();
        if (main == null) {
            event.run();
        } else {
            new Handler(main).post(event);
        }
    }
}
