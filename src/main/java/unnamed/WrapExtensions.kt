/*
 * Wraps a u29 receiver by passing it to a new iw3's constructor.
 */
package unnamed

fun u29.wrap(): iw3 {
    return iw3(this)
}
