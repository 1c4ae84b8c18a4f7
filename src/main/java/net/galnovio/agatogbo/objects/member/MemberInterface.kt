package net.galnovio.agatogbo.objects.member

/**
 * Common type for Member and MemberLoading; getViewType tells them apart.
 */
interface MemberInterface {
    fun getViewType(): Int
}
