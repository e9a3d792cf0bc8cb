/*
 * Second stage of a two-step child load: appends every child of the received snapshot to the
 * collector's shared list, then hands the whole accumulated list to the collector's callback.
 */
package app.bots.storage;

import com.google.firebase.database.DataSnapshot;

class ChildAppender implements BotRepository.SnapshotCallback {
    final ChildrenCollector collector;

    ChildAppender(ChildrenCollector collector) {
        this.collector = collector;
    }

    @Override
    public void onSnapshot(DataSnapshot snapshot) {
        // A null snapshot or null children adds nothing, but a non-null callback still fires with
        // what the first stage gathered.
        if (snapshot != null) {
            Iterable<DataSnapshot> children = snapshot.getChildren();
            if (children != null) {
                for (DataSnapshot dataSnapshot : children) {
                    collector.children.add(dataSnapshot);
                }
            }
        }

        if (collector.callback != null) {
            collector.callback.onSnapshotsLoaded(collector.children);
        }
    }
}
