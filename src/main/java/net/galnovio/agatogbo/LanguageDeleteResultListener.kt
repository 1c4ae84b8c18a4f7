/*
 * After a language delete request finishes, reloads the language list through the manager, but
 * only when state reports success.
 */
package net.galnovio.agatogbo

import net.galnovio.agatogbo.router.MyStringRequest

class LanguageDeleteResultListener(private val manager: MemberViewActivity.LanguageManager) :
    MyStringRequest.OnResultListener {
    override fun onResult(state: Boolean, response: String?) {
        if (!state)
            return

        manager.loadLanguages()
    }
}
