package net.galnovio.agatogbo.objects.talent

class Talent(
        var id: Long,
        var memberId: Long,
        var name: String,
        var addTime: Long = 0
) {
    /**
     * Empty companion object so extension functions can be declared on Talent itself.
     */
    companion object
}
