/*
 * Checks updateThreadContext and restoreThreadContext with zero, one and several
 * ThreadContextElements in a context. Logged records each update and restore in the shared log, so
 * the last test can check the order of the calls.
 */
package coroutine.context

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.asContextElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import kotlin.coroutines.CoroutineContext

class ThreadContextTest {
    private val log = mutableListOf<String>()

    /** Logs each update and restore, so their order shows. */
    private inner class Logged(private val name: String) : ThreadContextElement<String> {
        // Each instance gets a fresh key, so two Logged elements both stay in the context instead
        // of the later one replacing the earlier.
        override val key = object : CoroutineContext.Key<Logged> {}

        override fun updateThreadContext(context: CoroutineContext): String {
            log.add("update $name")
            return "old $name"
        }

        override fun restoreThreadContext(context: CoroutineContext, oldState: String) {
            log.add("restore $name to $oldState")
        }
    }

    @Test
    fun noElementsLeaveTheThreadAlone() {
        val context = CoroutineName("none")
        assertEquals(0, countThreadElements(context))
        val state = updateThreadContext(context, null)
        // The no-elements marker is a Symbol whose toString is its name. Restoring it returns at
        // once.
        assertEquals("NO_THREAD_ELEMENTS", state.toString())
        restoreThreadContext(context, state)
    }

    @Test
    fun oneElementSetsAndRestoresItsThreadLocal() {
        val local = ThreadLocal<String>()
        local.set("before")
        val element = local.asContextElement("inside")
        val context = CoroutineName("one") + element
        // With a single element, the count is the element itself rather than 1, so
        // updateThreadContext calls that element directly.
        assertSame(element, countThreadElements(context))

        val state = updateThreadContext(context, null)
        assertEquals("inside", local.get())
        restoreThreadContext(context, state)
        assertEquals("before", local.get())
    }

    @Test
    fun severalElementsRestoreInReverseOrder() {
        val context = Logged("a") + CoroutineName("two") + Logged("b")
        // CoroutineName is not a ThreadContextElement, so only the two Logged elements are
        // counted.
        assertEquals(2, countThreadElements(context))

        restoreThreadContext(context, updateThreadContext(context, null))
        // Updates run a then b in fold order. Restores run b then a, and each restore receives the
        // value its own update returned.
        assertEquals(listOf("update a", "update b", "restore b to old b", "restore a to old a"), log)
    }
}
