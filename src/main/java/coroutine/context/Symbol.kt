package coroutine.context

/**
 * A named marker object, compared by identity.
 */
class Symbol(val name: String, val value: Int) {
    override fun toString(): String = name
}
