package g3

/**
 * A named marker object, compared by identity.
 */
class ma0(val name: String, val value: Int) {
    override fun toString(): String = name
}
