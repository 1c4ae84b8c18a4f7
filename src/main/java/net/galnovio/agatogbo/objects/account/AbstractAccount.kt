/*
 * Base for account entries; type tells a real account from a loading entry.
 */
package net.galnovio.agatogbo.objects.account

abstract class AbstractAccount(var type : Int): AccountInterface {

    override val accountType: Int
        get() = type

    companion object {
        const val TYPE_ACCOUNT = 1
        const val TYPE_LOADING = 2
    }
}
