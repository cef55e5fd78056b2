/*
 * Applies and later undoes the thread-local state of a coroutine context's ThreadContextElement
 * entries. updateThreadContext returns what restoreThreadContext needs to undo its work: a marker
 * when there are no elements, the old value when there is one element, or a ThreadContextState
 * pairing each element with its old value when there are several.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

private val noThreadElements = Symbol("NO_THREAD_ELEMENTS", 1)

fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === noThreadElements) return
    if (oldState is ThreadContextState) {
        // Restores in reverse order, so the element updated last is undone first.
        for (i in oldState.references.indices.reversed()) {
            oldState.references[i]!!.restoreThreadContext(context, oldState.values[i])
        }
    } else {
        // Any other state means exactly one element was updated, and the finder locates it again.
        val element = context.fold(null, ThreadElementFinder) as ThreadContextElement<Any?>
        element.restoreThreadContext(context, oldState)
    }
}

fun countThreadElements(context: CoroutineContext): Any {
    return context.fold(0, ThreadCounter)!!
}

fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    // A caller may pass a count from countThreadElements here to skip recounting.
    val state = oldState ?: countThreadElements(context)
    return when {
        state === 0 -> noThreadElements
        state is Int -> context.fold(
            ThreadContextState(
                context,
                state
            ), ThreadStateUpdater
        )
        else -> (state as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}
