package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * Fills slots in fold order with each element and the value its update returned, so restore can
 * walk them backwards.
 */
object ThreadStateUpdater : Function2<ThreadContextState, CoroutineContext.Element, ThreadContextState> {
    override fun invoke(state: ThreadContextState, element: CoroutineContext.Element): ThreadContextState {
        if (element is ThreadContextElement<*>) {
            val element2 = element as ThreadContextElement<Any?>
            val o2 = element2.updateThreadContext(state.context)
            state.values[state.index] = o2
            state.references[state.index] = element2
            state.index++
        }
        return state
    }
}
