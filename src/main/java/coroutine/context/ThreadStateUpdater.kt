/*
 * Fold step for updateThreadContext. It applies each ThreadContextElement in fold order and
 * records the element at state.index together with the old value it returned, so that
 * restoreThreadContext can undo each element with its matching value.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadStateUpdater : Function2<ThreadContextState, CoroutineContext.Element, ThreadContextState> {
    override fun invoke(state: ThreadContextState, element: CoroutineContext.Element): ThreadContextState {
        if (element is ThreadContextElement<*>) {
            val threadElement = element as ThreadContextElement<Any?>
            val oldState = threadElement.updateThreadContext(state.context)
            state.values[state.index] = oldState
            state.references[state.index] = threadElement
            state.index++
        }
        return state
    }
}
