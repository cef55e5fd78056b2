package app.util.collections;

import java.util.HashMap;

/**
 * {@link SafeIterableMap} that also keeps its nodes in a {@link HashMap}, so that lookups by key
 * do not walk the linked list.
 *
 * @param <K> the type of keys maintained by this map.
 * @param <V> the type of mapped values.
 */
public final class CachedSafeIterableMap<K, V>
        extends SafeIterableMap<K, V> {
    /**
     * Must hold exactly the nodes in the linked list; every insertion and removal updates both.
     */
    public HashMap<K, Node<K, V>> mHashMap = new HashMap<>();

    public final boolean contains(K key) {
        return mHashMap.containsKey(key);
    }

    @Override
    public final Node<K, V> findNode(K key) {
        return mHashMap.get(key);
    }

    @Override
    public final V putIfAbsent(K key, V value) {
        Node<K, V> current = findNode(key);
        if (current != null) {
            return current.mValue;
        } else {
            mHashMap.put(key, appendNode(key, value));
            return null;
        }
    }

    @Override
    public final V remove(K key) {
        // super.remove finds the node through findNode, so the hash entry may only be dropped
        // afterwards.
        V removed = super.remove(key);
        mHashMap.remove(key);
        return removed;
    }
}
