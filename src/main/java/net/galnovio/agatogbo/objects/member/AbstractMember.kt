package net.galnovio.agatogbo.objects.member

/**
 * getViewType returns type unchanged; pass TYPE_MEMBER or TYPE_LOADING.
 */
abstract class AbstractMember(var type: Int) : MemberInterface {
    override fun getViewType(): Int {
        return type
    }

    companion object {
        const val TYPE_MEMBER = 1
        const val TYPE_LOADING = 2
    }
}
