/*
 * Tests SafeIterableMap and CachedSafeIterableMap. It covers insertion order, putIfAbsent keeping
 * the first value, iteration that survives removals, a listenable iterator that reaches appended
 * entries, and equality with matching hashes. mapOf gives each key its 1-based position as its
 * value, so mapOf("b", "a", "c") holds b=1, a=2, c=3.
 */
package app.util.collections

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SafeIterableMapTest {
    private fun mapOf(vararg keys: String) = SafeIterableMap<String, Int>().apply {
        keys.forEachIndexed { i, key -> putIfAbsent(key, i + 1) }
    }

    private fun key(entry: Any?) = (entry as SafeIterableMap.Node<*, *>).key

    @Test
    fun keepsInsertionOrderAndTheFirstValue() {
        val map = mapOf("b", "a", "c")
        // putIfAbsent returns the existing value 2 and keeps it, so 9 is never stored.
        assertEquals(2, map.putIfAbsent("a", 9))
        assertEquals("[b=1, a=2, c=3]", map.toString())
        assertEquals(3, map.size)
    }

    @Test
    fun iteratorSurvivesRemovingTheCurrentTheNextAndTheLastEntry() {
        val map = mapOf("a", "b", "c", "d", "e")
        val seen = mutableListOf<String>()
        for (entry in map) {
            seen.add(entry.key)
            // Removes the current entry b, the next entry c and the last entry e mid-loop. The
            // loop still moves on to d and then stops, leaving a and d.
            if (entry.key == "b") listOf("b", "c", "e").forEach { map.remove(it) }
        }
        assertEquals(listOf("a", "b", "d"), seen)
        assertEquals("[a=1, d=4]", map.toString())
    }

    @Test
    fun listenableIteratorFollowsRemovalsAndReachesAppendedEntries() {
        val map = mapOf("a", "b", "c")
        // Unlike the plain for-loop iterator, this one also reaches entries added after it was
        // created, as the later d step shows.
        val iterator = map.listenableIterator()
        assertEquals("a", key(iterator.next()))
        map.remove("a")
        assertEquals("b", key(iterator.next()))
        map.remove("c")
        // With a and c removed after b was visited, nothing is left until d is appended.
        assertFalse(iterator.hasNext())
        map.putIfAbsent("d", 4)
        assertTrue(iterator.hasNext())
        assertEquals("d", key(iterator.next()))
        assertFalse(iterator.hasNext())
    }

    @Test
    fun equalMapsHaveEqualHashes() {
        assertEquals(mapOf("a", "b"), mapOf("a", "b"))
        assertEquals(mapOf("a", "b").hashCode(), mapOf("a", "b").hashCode())
        // Order counts: the same entries in a different order are not equal.
        assertNotEquals(mapOf("a", "b"), mapOf("b", "a"))
        assertNotEquals(mapOf("a", "b"), mapOf("a"))
    }

    @Test
    fun cachedMapLooksUpThroughItsHash() {
        val map = CachedSafeIterableMap<String, Int>()
        map.putIfAbsent("a", 1)
        map.putIfAbsent("b", 2)
        assertEquals(1, map.putIfAbsent("a", 9))
        assertTrue(map.contains("a"))

        assertEquals(1, map.remove("a"))
        assertFalse(map.contains("a"))
        assertNull(map.findNode("a"))
        assertEquals(2, map.findNode("b").value)
        assertEquals("[b=2]", map.toString())
    }
}
