package app.util.attributes

/** A call's state: a code and a label. States are compared as instances, not by code. */
open class AttributeState(val code: Int, val label: Any?) {
    override fun toString() = label.toString()
}
