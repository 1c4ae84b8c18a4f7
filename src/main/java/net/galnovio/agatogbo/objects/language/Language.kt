/*
 * Mutable language record with an Int level; the secondary constructor converts a String level
 * with toInt, which throws NumberFormatException on non-numeric text.
 */
package net.galnovio.agatogbo.objects.language

class Language(
        var id: Long,
        var memberId: Long,
        var name: String,
        var level: Int,
        var addTime: Long = 0
) {
    constructor(id: Long, memberId: Long, name: String, level: String, addTime: Long) : this(id, memberId, name, level.toInt(), addTime)

    companion object
}
