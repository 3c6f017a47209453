/*
 * Runs the block only when every argument is non-null, passing the arguments as non-null types.
 * Otherwise it returns null without calling the block.
 */
package co.belvirex.app.utils.helpers

inline fun <T1: Any, T2: Any, R: Any> safeLet(value1: T1?, value2: T2?, block: (T1, T2)->R?): R? {
    return if (value1 != null && value2 != null) block(value1, value2) else null
}

inline fun <T1: Any, T2: Any, T3:Any, R: Any> safeLet(
    value1: T1?,
    value2: T2?,
    value3: T3?,
    block: (T1, T2, T3)->R?
): R? {
    return if (value1 != null && value2 != null && value3 != null) block(value1, value2, value3) else null
}
