package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

/**
 * Stand-in for Firebase Realtime Database's DatabaseReference (no registry serves the library):
 * a location in the in-memory tree of its FirebaseDatabase. Writes take effect at once; their
 * Task is already complete.
 */
public class DatabaseReference extends Query {

    DatabaseReference(LocalTree tree, List<String> path) {
        super(tree, path);
    }

    /** A path below this one; '/' separates levels. Null throws, as do '.', '#', '$', '[', ']'. */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(tree, LocalTree.append(path, pathString));
    }

    /**
     * Stores a String, Boolean, number (ints and longs as Long, floats and doubles as Double), Map,
     * List or model object (its bean properties); null removes the location.
     */
    public Task<Void> setValue(Object value) {
        Object node = LocalTree.toNode(ValueMapper.serialize(value));
        tree.set(path, node);
        return done();
    }

    public Task<Void> removeValue() {
        tree.set(path, null);
        return done();
    }

    /**
     * Runs the handler on the current value and writes its result, with no other write between
     * the read and the write; onComplete follows on the main looper.
     */
    public void runTransaction(final Transaction.Handler handler) {
        final Transaction.Result result;
        final Object node;
        synchronized (tree) {
            result = handler.doTransaction(new MutableData(tree.get(path)));
            if (result.success) {
                tree.set(path, result.node);
            }
            node = tree.get(path);
        }
        LocalTree.deliver(new Runnable() {
            @Override
            public void run() {
                handler.onComplete(null, result.success, new DataSnapshot(path, node));
            }
        });
    }

    private static Task<Void> done() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
