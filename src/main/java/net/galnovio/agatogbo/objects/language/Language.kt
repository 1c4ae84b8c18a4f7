package net.galnovio.agatogbo.objects.language

class Language(
        var id: Long,
        var memberId: Long,
        var name: String,
        var level: Int
) {
    /**
     * Empty companion object so extension functions can be declared on Language itself.
     */
    companion object
}
