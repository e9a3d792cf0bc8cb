package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's MutableData (no registry serves the library): a
 * location's value that a transaction handler reads and replaces.
 */
public class MutableData {

    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    public Object getValue() {
        return LocalTree.toPlain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return ValueMapper.deserialize(LocalTree.toPlain(node), valueType);
    }

    public void setValue(Object value) {
        node = LocalTree.toNode(ValueMapper.serialize(value));
    }
}
