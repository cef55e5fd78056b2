package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * The values that n ThreadContextElements replaced, with the elements themselves, in update order.
 */
class ThreadContextState(val context: CoroutineContext, n: Int) {
    val values = arrayOfNulls<Any?>(n)
    val references = arrayOfNulls<ThreadContextElement<Any?>>(n)
    var index = 0
}
