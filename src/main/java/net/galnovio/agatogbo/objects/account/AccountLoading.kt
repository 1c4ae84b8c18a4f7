/*
 * An account entry fixed to TYPE_LOADING that carries no user data.
 */
package net.galnovio.agatogbo.objects.account

class AccountLoading(): AbstractAccount(TYPE_LOADING) {

    companion object
}
