/*
 * First stage of a two-step child load: keeps only the children whose "finished" field is not the
 * text true, then asks the repository to watch the same list id with a ChildAppender that finishes
 * the load into the same list.
 */
package app.bots.storage;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;

class ChildrenCollector implements BotRepository.SnapshotCallback {
    final BotRepository repository;
    /**
     * Raw list shared with ChildAppender: this stage's unfinished children come first, then every
     * child of the watch result is appended, with no deduplication.
     */
    final ArrayList children;
    final String listId;
    final BotRepository.SnapshotListCallback callback;

    ChildrenCollector(BotRepository repository, ArrayList children, String listId, BotRepository.SnapshotListCallback callback) {
        this.repository = repository;
        this.children = children;
        this.listId = listId;
        this.callback = callback;
    }

    @Override
    public void onSnapshot(DataSnapshot snapshot) {
        if (snapshot != null) {
            Iterable<DataSnapshot> snapshots = snapshot.getChildren();
            if (snapshots != null) {
                for (DataSnapshot dataSnapshot : snapshots) {
                    String child = dataSnapshot.child("finished").getValue(String.class);
                    // Case-insensitive, so "TRUE" counts as finished; a missing field or any other
                    // text is kept as unfinished.
                    boolean finished = child != null && child.equalsIgnoreCase("true");
                    if (!finished) {
                        children.add(dataSnapshot);
                    }
                }
            }
        }

        // Runs even for a null snapshot, so the callback is still reached.
        repository.watchByListId(listId, new ChildAppender(this));
    }
}
