package net.galnovio.agatogbo.objects.profession

class Profession(
        var id: Long,
        var memberId: Long,
        var profession: String,
        var monthCount: Int,
        var addTime: Long = 0
) {
    /**
     * Empty companion object so extension functions can be declared on Profession itself.
     */
    companion object
}
