/*
 * Mutable record tying a disease name to a memberId; addTime defaults to 0.
 */
package net.galnovio.agatogbo.objects.disease

class Disease(
        var id: Long,
        var memberId: Long,
        var name: String,
        var addTime: Long = 0
) {
    companion object
}
