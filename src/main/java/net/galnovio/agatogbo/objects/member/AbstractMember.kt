package net.galnovio.agatogbo.objects.member

/**
 * viewType returns type unchanged; pass TYPE_MEMBER or TYPE_LOADING.
 */
abstract class AbstractMember(var type: Int) : MemberInterface, java.io.Serializable {
    override val viewType: Int get() {
        return type
    }

    companion object {
        const val TYPE_MEMBER = 1
        const val TYPE_LOADING = 2
    }
}
