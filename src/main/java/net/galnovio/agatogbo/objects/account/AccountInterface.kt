/*
 * Gives every account kind one integer accountType to check against.
 */
package net.galnovio.agatogbo.objects.account

interface AccountInterface {
    val accountType: Int
}
