package net.galnovio.agatogbo.objects.member

/**
 * Common type for Member and MemberLoading; viewType tells them apart.
 */
interface MemberInterface {
    val viewType: Int
}
