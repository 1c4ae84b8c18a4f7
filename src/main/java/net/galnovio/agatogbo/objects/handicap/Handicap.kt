/*
 * Mutable record tying a handicap name to a memberId; addTime defaults to 0.
 */
package net.galnovio.agatogbo.objects.handicap

class Handicap(
        var id: Long,
        var memberId: Long,
        var name: String,
        var addTime: Long = 0
) {
    companion object
}
