/*
 * Fold step for countThreadElements. The result is 0 with no thread elements, the element itself
 * with one, and the count with more; two elements fold as 0, then the element, then 2.
 */
package coroutine.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object ThreadCounter : Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(o: Any?, element: CoroutineContext.Element): Any? {
        if (element is ThreadContextElement<*>) {
            val i = (o as? Int) ?: 1
            return if (i == 0) element else i + 1
        }
        return o
    }
}
