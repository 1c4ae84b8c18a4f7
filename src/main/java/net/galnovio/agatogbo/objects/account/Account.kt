/*
 * An account with its role; roleName turns the numeric role id into a French label.
 */
package net.galnovio.agatogbo.objects.account

class Account(
    var id: Long,
    var username: String,
    var roleId: Int,
    var addTime: Long
) : AbstractAccount(TYPE_ACCOUNT) {

    val roleName : String
        get() {
            // Ids 1 to 4 map to labels, so roleId 3 gives "Mini Administrateur"; any other id
            // gives an empty string.
            return when (roleId) {
                ROLE_ID_USER -> "Utilisateur"
                ROLE_ID_MODO -> "Modérateur"
                ROLE_ID_MINI_ADMIN -> "Mini Administrateur"
                ROLE_ID_ADMIN -> "Administrateur"
                else -> ""
            }
        }

    companion object {
        const val ROLE_ID_USER = 1
        const val ROLE_ID_MODO = 2
        const val ROLE_ID_MINI_ADMIN = 3
        const val ROLE_ID_ADMIN = 4
    }
}
