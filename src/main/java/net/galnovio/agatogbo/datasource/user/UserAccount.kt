/*
 * Holds one account's user id, name, access and refresh tokens with their expiry values, avatar
 * and a current flag. The empty getter builds a new zeroed instance on every access.
 */
package net.galnovio.agatogbo.datasource.user

class UserAccount(var userId: Long, var username: String, var accessToken: String, var accessTokenExpire: Long, var refreshToken: String, var refreshTokenExpire: Long, var isCurrent: Boolean, var userAvatar: String = ""){
    companion object {
        val empty: UserAccount
            get() =  UserAccount(
                0,
                "",
                "",
                0,
                "",
                0,
                false
            )
    }
}
