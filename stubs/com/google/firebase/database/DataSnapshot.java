package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database's DataSnapshot (no registry serves the library): an
 * unchanging copy of one location of the in-memory tree, taken when the event was raised.
 */
public class DataSnapshot {

    private final List<String> path;
    private final Object node;

    DataSnapshot(List<String> path, Object node) {
        this.path = path;
        this.node = node;
    }

    /** The snapshot of a path below this one (empty when nothing is there). */
    public DataSnapshot child(String pathString) {
        List<String> relative = LocalTree.parsePath(pathString);
        Object child = node;
        for (String key : relative) {
            child = (child instanceof Map) ? ((Map<?, ?>) child).get(key) : null;
        }
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(relative);
        return new DataSnapshot(childPath, child);
    }

    /** The direct children in Firebase's key order (none for a leaf or an empty location). */
    public Iterable<DataSnapshot> getChildren() {
        if (!(node instanceof Map)) {
            return Collections.emptyList();
        }
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.add((String) entry.getKey());
            children.add(new DataSnapshot(childPath, entry.getValue()));
        }
        return children;
    }

    /** The last part of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public boolean exists() {
        return node != null;
    }

    /** String, Long, Double, Boolean, Map&lt;String, Object&gt;, List&lt;Object&gt; or null. */
    public Object getValue() {
        return LocalTree.toPlain(node);
    }

    /**
     * The value as the given class: String only from a String, numbers converted between
     * Integer/Long/Double/Float, Boolean only from a Boolean, a model class from a map (bean
     * properties); otherwise a DatabaseException, as the real client throws.
     */
    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.deserialize(LocalTree.toPlain(node), valueType);
    }
}
