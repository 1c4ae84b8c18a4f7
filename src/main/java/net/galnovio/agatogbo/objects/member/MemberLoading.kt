/*
 * Placeholder entry whose viewType is TYPE_LOADING, telling it apart from Member.
 */
package net.galnovio.agatogbo.objects.member

class MemberLoading : AbstractMember(TYPE_LOADING)
