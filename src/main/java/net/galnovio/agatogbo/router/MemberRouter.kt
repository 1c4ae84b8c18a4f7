/*
 * Builds and queues Volley HTTP requests for member records and for each member's professions,
 * languages, diseases, talents and handicaps, plus statistics, print exports and a check for
 * deleted members. Every public method follows one path: take a URL constant from the companion
 * object, append path segments where an id or search text is needed, and build a dedicated request
 * object from this router, the caller's values, mContext and the listener. It then sets a
 * zero-timeout retry policy, empties the shared queue's cache and adds the request. Results come
 * back only through the MyStringRequest.OnResultListener the caller passes, since every method
 * returns Unit and the class holds no fields of its own.
 */
package net.galnovio.agatogbo.router

import android.content.Context
import android.net.Uri
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request

/**
 * MemberRouter hands its Context to BaseRouter, and the methods here read mContext and
 * requestQueue from that base class. Each request object receives this router as its first
 * constructor argument.
 */
class MemberRouter(context: Context) : BaseRouter(context) {
    /**
     * Each constant is a fixed endpoint base. Methods that address one record append segments with
     * string templates, so deleteMemberLanguage(7, 3) requests DELETE_MEMBER_LANGUAGE_URL +
     * "/7/3". loadMembers, loadNewMembers, addMember, updateMember, loadStatistics and
     * checkForDeletedMember use their constant unchanged. Changing a base here changes every URL
     * built from it.
     */
    companion object {
        const val LOAD_MEMBER_URL =
            "https://api.example/member/load_member"
        const val DELETE_MEMBER_URL =
            "https://api.example/member/delete"
        const val UPDATE_MEMBER_URL =
            "https://api.example/member/update"
        const val LOAD_MEMBERS_URL =
            "https://api.example/member/load"
        const val LOAD_NEW_MEMBERS_URL =
            "https://api.example/member/load_new"
        const val ADD_MEMBER_URL =
            "https://api.example/member/add"
        const val ADD_MEMBER_PROFESSION_URL =
            "https://api.example/member/add_profession"
        const val LOAD_MEMBER_PROFESSIONS_URL =
            "https://api.example/member/professions"
        const val DELETE_MEMBER_PROFESSION_URL =
            "https://api.example/member/delete_profession"
        const val ADD_MEMBER_LANGUAGE_URL =
            "https://api.example/member/add_language"
        const val LOAD_MEMBER_LANGUAGES_URL =
            "https://api.example/member/languages"
        const val DELETE_MEMBER_LANGUAGE_URL =
            "https://api.example/member/delete_language"
        const val ADD_MEMBER_DISEASE_URL =
            "https://api.example/member/add_disease"
        const val LOAD_MEMBER_DISEASES_URL =
            "https://api.example/member/diseases"
        const val DELETE_MEMBER_DISEASE_URL =
            "https://api.example/member/delete_disease"
        const val ADD_MEMBER_TALENT_URL =
            "https://api.example/member/add_talent"
        const val LOAD_MEMBER_TALENTS_URL =
            "https://api.example/member/talents"
        const val DELETE_MEMBER_TALENT_URL =
            "https://api.example/member/delete_talent"
        const val ADD_MEMBER_HANDICAP_URL =
            "https://api.example/member/add_handicap"
        const val LOAD_MEMBER_HANDICAPS_URL =
            "https://api.example/member/handicaps"
        const val DELETE_MEMBER_HANDICAP_URL =
            "https://api.example/member/delete_handicap"
        const val UPDATE_MEMBER_DEAD_STATE_URL =
            "https://api.example/member/update_member_dead_state"
        const val LOAD_STATISTICS_URL =
            "https://api.example/member/load_statistics"
        const val PRINT_PDF_URL =
            "https://api.example/member/print_pdf"
        const val PRINT_CALC_URL =
            "https://api.example/member/print_calc"
        const val UPDATE_MEMBER_PICTURE_URL =
            "https://api.example/member/update_member_picture"
        const val CHECK_FOR_DELETED_URL =
            "https://api.example/member/check_for_deleted"
    }

    /**
     * Sends a GET to LOAD_MEMBER_URL/memberId, so memberId 42 gives ".../load_member/42". The
     * listener fills both listener slots of LoadMemberRequest, and every method in this class
     * passes the same object to both slots.
     */
    fun loadMember(
        memberId: Long,
        onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = LoadMemberRequest(
            this, memberId,
            onResultListener, mContext, Request.Method.GET,
            "$LOAD_MEMBER_URL/$memberId",
            onResultListener
        )
        // This policy sets a 0 ms timeout and one retry (DEFAULT_MAX_RETRIES) after a failure. With
        // an HttpURLConnection stack, 0 means no time limit. The 1.0 multiplier keeps the timeout
        // at 0 on the retry (0 + 0 × 1.0). Every method below repeats this policy, so a change
        // here belongs in all of them.
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        // The whole cache of the queue is emptied right before the add, not only this URL's entry.
        // This keeps an entry stored by an earlier request from answering this one, so repeated
        // loads of the same URL go to the server.
        requestQueue.cache.clear()
        // add hands the request to Volley's dispatchers and returns at once. The outcome arrives
        // later through the listener, so nothing is known yet when loadMember returns.
        requestQueue.add(request)
    }

    /**
     * The delete is sent as a GET with the id in the path, DELETE_MEMBER_URL/memberId. The same
     * memberId is also passed to the DeleteMemberRequest constructor.
     */
    fun deleteMember(
        memberId: Long,
        onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = DeleteMemberRequest(
            this, memberId,
            onResultListener, mContext, Request.Method.GET,
            "$DELETE_MEMBER_URL/$memberId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Sends a POST to the fixed UPDATE_MEMBER_URL, so the URL carries no id. id goes only to the
     * UpdateMemberRequest constructor, ahead of the same twenty fields that addMember takes, in
     * the same order.
     */
    fun updateMember(
        id: Long,
        lastname: String,
        firstname: String,
        gender: Int,
        father: String,
        mother: String,
        birthday: Long,
        birthCountry: String,
        birthTownOrVillage: String,
        phoneNumber: String,
        email: String,
        residenceCountry: String,
        residenceTownOrVillage: String,
        residenceAddress: String,
        degreeOrAttestation: String,
        religion: String,
        spouseCount: Int,
        childCount: Int,
        yearlyIncome: Double,
        studyLevel: String,
        isDead: Boolean,
        onResultListener: MyStringRequest.OnResultListener
    ) {
        // The arguments are positional and many share the type String, so a swapped pair such as
        // father and mother would still compile. Keep this order in step with the
        // UpdateMemberRequest constructor.
        val request = UpdateMemberRequest(
            this, id,
            lastname,
            firstname,
            gender, father, mother,
            birthday, birthCountry, birthTownOrVillage, phoneNumber,
            email, residenceCountry, residenceTownOrVillage, residenceAddress,
            degreeOrAttestation, religion, spouseCount, childCount,
            yearlyIncome, studyLevel, isDead, onResultListener,
            mContext, Request.Method.POST, UPDATE_MEMBER_URL,
            onResultListener
        )

        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Sends a POST to LOAD_MEMBERS_URL with no path segments. searchText, first and numb reach
     * only the LoadMembersRequest constructor.
     */
    fun loadMembers(
        searchText: String, first: Long, numb: Long,
        onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = LoadMembersRequest(
            this, searchText, first, numb,
            onResultListener, mContext, Request.Method.POST,
            LOAD_MEMBERS_URL,
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Has the same shape as loadMembers, with maxLoadedMemberId passed ahead of the search and
     * range values and LOAD_NEW_MEMBERS_URL as the target.
     */
    fun loadNewMembers(
        maxLoadedMemberId: Long, searchText: String, first: Long,
        numb: Long, onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = LoadNewMembersRequest(
            this, maxLoadedMemberId, searchText, first, numb,
            onResultListener, mContext, Request.Method.POST,
            LOAD_NEW_MEMBERS_URL,
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Sends a POST to ADD_MEMBER_URL with the twenty member fields and no id. The field order
     * matches updateMember after its id, so the positional warning there holds here too.
     */
    fun addMember(
        lastname: String,
        firstname: String, gender: Int, father: String,
        mother: String, birthday: Long,
        birthCountry: String, birthTownOrVillage: String,
        phoneNumber: String, email: String, residenceCountry: String,
        residenceTownOrVillage: String, residenceAddress: String,
        degreeOrAttestation: String, religion: String,
        spouseCount: Int, childCount: Int, yearlyIncome: Double,
        studyLevel: String, isDead: Boolean,
        onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = AddMemberRequest(
            this,
            lastname, firstname, gender,
            father, mother, birthday, birthCountry, birthTownOrVillage,
            phoneNumber, email, residenceCountry, residenceTownOrVillage,
            residenceAddress, degreeOrAttestation, religion, spouseCount, childCount,
            yearlyIncome, studyLevel, isDead,
            onResultListener, mContext, Request.Method.POST,
            ADD_MEMBER_URL, onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Sends a POST to ADD_MEMBER_PROFESSION_URL/memberId. In the constructor, profession and
     * monthCount come before memberId. addMemberLanguage, addMemberDisease, addMemberTalent,
     * addMemberHandicap and updateMemberDeadState use the same value-first order, while the
     * loaders and deleters put memberId first.
     */
    fun addMemberProfession(
        memberId: Long, profession: String,
        monthCount: Int, onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = AddMemberProfessionRequest(
            this, profession, monthCount, memberId,
            onResultListener, mContext, Request.Method.POST,
            "$ADD_MEMBER_PROFESSION_URL/$memberId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Sends a GET to LOAD_MEMBER_PROFESSIONS_URL/memberId. The language, disease, talent and
     * handicap loaders below repeat this pattern, each with its own constant and request class.
     */
    fun loadMemberProfessions(
        memberId: Long, onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = LoadMemberProfessionsRequest(
            this, memberId, onResultListener,
            mContext, Request.Method.GET,
            "$LOAD_MEMBER_PROFESSIONS_URL/$memberId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Both ids travel in the path, member first, so memberId 5 and professionId 11 give
     * DELETE_MEMBER_PROFESSION_URL/5/11. Both are Long, so a call site that swaps them still
     * compiles and targets the wrong path.
     */
    fun deleteMemberProfession(
        memberId: Long, professionId: Long,
        onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = DeleteMemberProfessionRequest(
            this, memberId, professionId,
            onResultListener, mContext, Request.Method.GET,
            "$DELETE_MEMBER_PROFESSION_URL/$memberId/$professionId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * The Int level travels with language into the request constructor, while the URL carries only
     * memberId.
     */
    fun addMemberLanguage(
        memberId: Long, language: String, level: Int,
        onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = AddMemberLanguageRequest(
            this, language, level, memberId,
            onResultListener, mContext, Request.Method.POST,
            "$ADD_MEMBER_LANGUAGE_URL/$memberId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Sends a GET with memberId as the only path segment, as the profession loader does.
     */
    fun loadMemberLanguages(
        memberId: Long, onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = LoadMemberLanguagesRequest(
            this, memberId, onResultListener,
            mContext, Request.Method.GET,
            "$LOAD_MEMBER_LANGUAGES_URL/$memberId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Sends a GET whose path holds memberId and then languageId, following the same two-segment
     * order as the profession deleter.
     */
    fun deleteMemberLanguage(
        memberId: Long, languageId: Long,
        onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = DeleteMemberLanguageRequest(
            this, memberId, languageId,
            onResultListener, mContext, Request.Method.GET,
            "$DELETE_MEMBER_LANGUAGE_URL/$memberId/$languageId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Sends a POST to ADD_MEMBER_DISEASE_URL/memberId. Here name is a String and memberId a Long,
     * so putting them in the wrong order fails to compile, unlike the Long pair in
     * deleteMemberDisease.
     */
    fun addMemberDisease(
        memberId: Long, name: String,
        onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = AddMemberDiseaseRequest(
            this, name, memberId, onResultListener,
            mContext, Request.Method.POST,
            "$ADD_MEMBER_DISEASE_URL/$memberId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    fun loadMemberDiseases(
        memberId: Long, onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = LoadMemberDiseasesRequest(
            this, memberId, onResultListener,
            mContext, Request.Method.GET,
            "$LOAD_MEMBER_DISEASES_URL/$memberId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * The path is DELETE_MEMBER_DISEASE_URL/memberId/diseaseId, with the same order, and the same
     * Long-pair risk, as the other deleters.
     */
    fun deleteMemberDisease(
        memberId: Long, diseaseId: Long, onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = DeleteMemberDiseaseRequest(
            this, memberId, diseaseId,
            onResultListener, mContext, Request.Method.GET,
            "$DELETE_MEMBER_DISEASE_URL/$memberId/$diseaseId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Mirrors addMemberDisease: a single name string goes to the constructor, and memberId goes
     * both to the constructor and into the path.
     */
    fun addMemberTalent(
        memberId: Long, name: String,
        onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = AddMemberTalentRequest(
            this, name, memberId, onResultListener,
            mContext, Request.Method.POST,
            "$ADD_MEMBER_TALENT_URL/$memberId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Sends a GET to LOAD_MEMBER_TALENTS_URL/memberId, which is the shared loader pattern.
     */
    fun loadMemberTalents(
        memberId: Long, onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = LoadMemberTalentsRequest(
            this, memberId,
            onResultListener, mContext, Request.Method.GET,
            "$LOAD_MEMBER_TALENTS_URL/$memberId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    fun deleteMemberTalent(
        memberId: Long, talentId: Long, onResultListener: MyStringRequest.OnResultListener
    ) {
        // The talent's id follows memberId in the path.
        val request = DeleteMemberTalentRequest(
            this, memberId, talentId,
            onResultListener, mContext, Request.Method.GET,
            "$DELETE_MEMBER_TALENT_URL/$memberId/$talentId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Has the same shape as addMemberTalent and addMemberDisease, with only the constant and
     * request class differing.
     */
    fun addMemberHandicap(
        memberId: Long, name: String,
        onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = AddMemberHandicapRequest(
            this, name, memberId, onResultListener,
            mContext, Request.Method.POST,
            "$ADD_MEMBER_HANDICAP_URL/$memberId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    fun loadMemberHandicaps(
        memberId: Long, onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = LoadMemberHandicapsRequest(
            this, memberId, onResultListener,
            mContext, Request.Method.GET,
            "$LOAD_MEMBER_HANDICAPS_URL/$memberId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Sends a GET to DELETE_MEMBER_HANDICAP_URL/memberId/handicapId, with the member id in the
     * first segment.
     */
    fun deleteMemberHandicap(
        memberId: Long, handicapId: Long, onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = DeleteMemberHandicapRequest(
            this, memberId, handicapId,
            onResultListener, mContext, Request.Method.GET,
            "$DELETE_MEMBER_HANDICAP_URL/$memberId/$handicapId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Sends a POST to UPDATE_MEMBER_DEAD_STATE_URL/memberId, with the Boolean state passed to the
     * constructor before memberId. This sends that one value, while updateMember and addMember
     * send isDead among all their fields.
     */
    fun updateMemberDeadState(
        memberId: Long, state: Boolean, onResultListener: MyStringRequest.OnResultListener
    ) {
        val request = UpdateMemberDeadStateRequest(
            this, state, memberId, onResultListener,
            mContext, Request.Method.POST,
            "$UPDATE_MEMBER_DEAD_STATE_URL/$memberId",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Takes no id or filter. It sends a GET to the bare LOAD_STATISTICS_URL, built from only this
     * router, the listener and mContext.
     */
    fun loadStatistics(onResultListener: MyStringRequest.OnResultListener) {
        val request = LoadStatisticsRequest(
            this, onResultListener, mContext, Request.Method.GET,
            LOAD_STATISTICS_URL,
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * As an example, searchText "a b/c" becomes "a%20b%2Fc", so a slash typed by the user cannot
     * add a path level. The raw, unencoded searchText is what PrintPdfRequest receives as its own
     * argument.
     */
    fun printPdf(searchText: String, onResultListener: MyStringRequest.OnResultListener) {
        // searchText is %-encoded into the last path segment. An empty searchText leaves the URL
        // ending in "/".
        val request = PrintPdfRequest(
            this, searchText, onResultListener, mContext,
            Request.Method.GET, "$PRINT_PDF_URL/${Uri.encode(searchText)}",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Differs from printPdf only in its constant and request class. The raw searchText goes to
     * PrintCalcRequest and the encoded one into the URL.
     */
    fun printCalc(searchText: String, onResultListener: MyStringRequest.OnResultListener) {
        // This uses the same encoded path rule as printPdf. An empty searchText gives a URL
        // ending in "/".
        val request = PrintCalcRequest(
            this, searchText,
            onResultListener, mContext, Request.Method.GET,
            "$PRINT_CALC_URL/${Uri.encode(searchText)}",
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }

    /**
     * Turns the caller's id list into one joined string and sends it by POST to the fixed
     * CHECK_FOR_DELETED_URL.
     */
    fun checkForDeletedMember(
        memberIdList: ArrayList<Long>,
        onResultListener: MyStringRequest.OnResultListener
    ) {
        // Comma-separated list of ids, no separator after the last one
        var ids = ""
        // For example, [4, 9, 12] adds "4, " at index 0, "9, " at index 1, and "12" at index 2
        // (size-1), giving "4, 9, 12" with a space after each comma. A single id gives just that
        // id, and an empty list never runs the block, so ids stays empty.
        memberIdList.forEachIndexed { index, id ->
            ids += if(index == memberIdList.size-1) id.toString() else "$id, "
        }

        // The joined string, not the list, is what goes to CheckForDeletedMemberRequest, so any
        // change to the separator above changes what that request receives.
        val request = CheckForDeletedMemberRequest(
            this, ids,
            onResultListener, mContext, Request.Method.POST,
            CHECK_FOR_DELETED_URL,
            onResultListener
        )
        request.setRetryPolicy(DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        requestQueue.cache.clear()
        requestQueue.add(request)
    }
}
