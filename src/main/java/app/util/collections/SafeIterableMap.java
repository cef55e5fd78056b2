/*
 * Keeps key/value entries in insertion order in a doubly linked list and lets entries be removed
 * while iterators over them are in use. Every iterator handed out is put in a weak listener set.
 * remove() notifies each listener before unlinking the node, so the iterator can step past it
 * using its links. ForwardIterator and BackwardIterator stop at an end node fixed at creation,
 * while ListenableIterator follows links from the head and also sees later appends. Equality,
 * hashing and printing all walk the entries through iterator().
 */
package app.util.collections;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Doubly-linked list of key/value entries. Every iterator handed out registers itself as a
 * removal listener, so entries may be removed while an iteration is running.
 *
 * @param <K> Type of keys of mapped entities
 * @param <V> Type of values of mapped entities
 */
public class SafeIterableMap<K, V>
        implements Iterable<Map.Entry<K, V>> {

    /**
     * head and tail are both null when the map is empty and point to the same node when it holds
     * one entry.
     */
    public Node<K, V> head;
    public Node<K, V> tail;
    /**
     * Weak keys let an iterator that is no longer referenced drop out of the listener set without
     * being unregistered.
     */
    public WeakHashMap<NodeRemovalListener<K, V>, Boolean> listeners = new WeakHashMap<>();
    /**
     * Raised by appendNode and lowered by remove only when the key was found.
     */
    public int size = 0;

    /**
     * Linear search from the head comparing with equals on each stored key; returns null when no
     * key matches.
     */
    public Node<K, V> findNode(K key){
        Node<K, V> currentNode = head;
        while (currentNode != null) {
            if (currentNode.mKey.equals(key)) {
                break;
            }
            currentNode = currentNode.mNext;
        }
        return currentNode;
    }

    /**
     * An existing key keeps its old value, which is returned; otherwise a node is appended and
     * null is returned.
     */
    public V putIfAbsent(K key, V value) {
        Node<K, V> current = findNode(key);
        if (current != null) {
            return current.mValue;
        }
        appendNode(key, value);
        return null;
    }

    /**
     * Appends without checking for the key, so callers look it up first; the node is returned so
     * CachedSafeIterableMap can index it.
     */
    public final Node<K, V> appendNode(K key, V value) {
        Node<K, V> newNode = new Node<K, V>(key, value);
        size++;
        if (tail == null) {
            head = newNode;
            tail = head;
            return newNode;
        }
        tail.mNext = newNode;
        newNode.mPrev = tail;
        tail = newNode;
        return newNode;
    }

    public V remove(K key) {
        Node<K, V> toRemove = findNode(key);
        if (toRemove == null) {
            return null;
        }
        size--;
        // Listeners are told before the node is unlinked, while its mPrev and mNext still point at
        // its neighbours. The iterators' stepForward and stepBack use those links to move past it.
        if (!listeners.isEmpty()) {
            for (NodeRemovalListener<K, V> iter : listeners.keySet()) {
                iter.onNodeRemoved(toRemove);
            }
        }

        if (toRemove.mPrev != null) {
            toRemove.mPrev.mNext = toRemove.mNext;
        } else {
            head = toRemove.mNext;
        }

        if (toRemove.mNext != null) {
            toRemove.mNext.mPrev = toRemove.mPrev;
        } else {
            tail = toRemove.mPrev;
        }

        // The removed node is detached from both neighbours only after every listener has moved
        // off it.
        toRemove.mNext = null;
        toRemove.mPrev = null;
        return toRemove.mValue;
    }

    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        ForwardIterator<K, V> iterator = new ForwardIterator<K, V>(head, tail);
        // Registering before returning means removals made during this iteration already adjust
        // it.
        listeners.put(iterator, false);
        return iterator;
    }

    public final ListenableIterator listenableIterator(){
        ListenableIterator iterator = new ListenableIterator();
        listeners.put(iterator, false);
        return iterator;
    }

    /**
     * Entries are compared pairwise in iteration order, so two maps holding the same entries
     * inserted in different orders are unequal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap map = (SafeIterableMap) obj;
        if (size != map.size) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator<?> iterator2 = map.iterator();
        while (true) {
            if (iterator1.hasNext() && iterator2.hasNext()) {
                Map.Entry<K, V> next1 = iterator1.next();
                Object next2 = iterator2.next();
                if ((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                    return false;
                }
            } else {
                return !iterator1.hasNext() && !iterator2.hasNext();
            }
        }
    }

    /**
     * Sums entry hashes, so maps that are equal under equals also get equal hash codes.
     */
    @Override
    public final int hashCode() {
        int result = 0;
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            result += iterator.next().hashCode();
        }
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        Iterator<Map.Entry<K, V>> iterator = iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next().toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }

    /**
     * remove calls this on each registered iterator before the node leaves the list.
     */
    public interface NodeRemovalListener<K, V> {
        void onNodeRemoved(Node<K, V> node);
    }

    /* Walks from a start node to the end node that existed when the iterator was created. */
    public static abstract class NodeIterator<K, V>
            implements Iterator,
            NodeRemovalListener<K, V> {
        public Node<K, V> nextNode;
        /**
         * Reaching this node ends the walk, even if more nodes were appended after it.
         */
        public Node<K, V> last;

        public NodeIterator(Node<K, V> start, Node<K, V> end) {
            last = end;
            nextNode = start;
        }

        @Override
        public final boolean hasNext() {
            return nextNode != null;
        }

        @Override
        public final Object next() {
            Node<K, V> ret = nextNode;
            // The walk stops at last: with nodes A,B,C and last=C, returning C sets nextNode to
            // null.
            nextNode = nextNode != last && last != null ? stepForward(nextNode) : null;
            return ret;
        }

        @Override
        public final void onNodeRemoved(Node<K, V> node) {
            // Example with A,B,C, nextNode=B and last=C: removing B moves nextNode to C. Removing
            // C instead moves last back to B, so B is returned and ends the walk. When nextNode
            // and last are both the removed node, the iteration ends.
            if (last == node && node == nextNode) {
                nextNode = null;
                last = null;
            } else if (last == node) {
                last = stepBack(last);
            } else if (nextNode == node) {
                nextNode = nextNode != last && last != null ? stepForward(nextNode) : null;
            }
        }

        public abstract Node<K, V> stepForward(Node<K, V> node);

        public abstract Node<K, V> stepBack(Node<K, V> node);
    }

    public static final class ForwardIterator<K, V>
            extends NodeIterator<K, V> {

        public ForwardIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public final Node<K, V> stepForward(Node<K, V> node) {
            return node.mNext;
        }

        @Override
        public final Node<K, V> stepBack(Node<K, V> node) {
            return node.mPrev;
        }
    }

    /**
     * stepForward follows mPrev here, so the walk moves from start towards the head.
     */
    public static final class BackwardIterator<K, V>
            extends NodeIterator<K, V> {

        public BackwardIterator(Node<K, V> start, Node<K, V> expectedEnd) {
            super(start, expectedEnd);
        }

        @Override
        public final Node<K, V> stepForward(Node<K, V> node) {
            return node.mPrev;
        }

        @Override
        public final Node<K, V> stepBack(Node<K, V> node) {
            return node.mNext;
        }
    }

    /* Follows the next links from the head, so it also reaches nodes appended after it was created. */
    public final class ListenableIterator
            implements Iterator, NodeRemovalListener<K, V>{
        public Node<K, V> current;
        /**
         * True before the first next() call, or after the current node was removed with no node
         * before it; the next call then starts at head.
         */
        public boolean beforeStart = true;

        @Override
        public final boolean hasNext() {
            if (beforeStart) {
                return head != null;
            }
            // After the start, there is a next only if the current node has a successor, so nodes
            // appended after the last call are still reached.
            return current != null && current.mNext != null;
        }

        @Override
        public final Object next() {
            if (beforeStart) {
                beforeStart = false;
                current = head;
            } else {
                Node<K, V> next1 = null;
                if (current != null) {
                    next1 =  current.mNext;
                }
                current = next1;
            }
            return current;
        }

        @Override
        public final void onNodeRemoved(Node<K, V> node) {
            // Stepping back makes the following next() return the removed node's former successor.
            // With A,B,C and current=B, removing B sets current to A and next() yields C. If
            // current was the head, it becomes null and beforeStart sends next() to the new head.
            if (node == current) {
                current = current.mPrev;
                beforeStart = current == null;
            }
        }
    }

    /**
     * Entries are immutable: key and value are fixed at construction and setValue throws.
     */
    public static final class Node<K, V>
            implements Map.Entry<K, V> {
        public Node<K, V> mNext;
        public Node<K, V> mPrev;
        public final K mKey;
        public final V mValue;

        public Node(K mKey, V mValue) {
            this.mKey = mKey;
            this.mValue = mValue;
        }

        @Override
        public final K getKey() {
            return mKey;
        }

        @Override
        public final V getValue() {
            return mValue;
        }

        @Override
        public final V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public final String toString() {
            return mKey  + "=" + mValue;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            if (mKey.equals(node.mKey)) {
                return mValue.equals(node.mValue);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Key hash XOR value hash, the Map.Entry hash formula for a non-null key and value.
            return (mKey.hashCode()) ^ (mValue.hashCode());
        }
    }

}
