/*
 * Wraps the doubt calls on ApiInterface, plus subject, chapter, file upload and bookmark calls, so
 * callers pass only the request map. Each method supplies the auth token itself. The
 * organisation-scoped listing calls also write the current orgId into the map before sending.
 * Token and orgId are read when the method is called, not when the returned Single is subscribed,
 * so a Single created earlier keeps the values from that moment.
 */
package com.talnenia.connect.data.repository

import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.courses.AllSubjects
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.data.model.doubts.DoubtsResponse
import com.talnenia.connect.data.model.doubts.ParticularDoubt
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.remote.ApiInterface
import com.talnenia.connect.utils.Utils
import io.reactivex.Single
import okhttp3.MultipartBody

class DoubtsRepository(private val apiInterface: ApiInterface, private val utils: Utils){

    /**
     * Reads the token straight from Prefs under the key "token", unlike the other methods here,
     * which go through utils.getToken().
     */
    fun postDoubtResponse(map: HashMap<String, String>): Single<DoubtsResponse> {
        return apiInterface.postDoubtTask(Prefs.getString("token", ""), map)
    }

    fun uploadImage(body: MultipartBody.Part): Single<UploadResponse> {
        return apiInterface.uploadFileToServer(utils.getToken(), body)

    }

    fun getAllSubjects(map: HashMap<String, String>): Single<List<AllSubjects>> {
        // Writes orgId into the caller's own map, replacing any orgId it held, so the caller's map
        // is changed as well.
        map["orgId"] = utils.getOrgId()
        return apiInterface.getSubjectsFromOrg(utils.getToken(), map)
    }

    fun getAllDoubtsBySubject(map: HashMap<String, String>): Single<DoubtsPojo> {
        map["orgId"] = utils.getOrgId()
        return apiInterface.getDoubtsBySubject(utils.getToken(), map)
    }

    /**
     * The type argument becomes the "all" query parameter of doubt/sort/, while the orgId-filled
     * map goes in the body.
     */
    fun getAllDoubtsSorted(map: HashMap<String, String>, type: Int): Single<DoubtsPojo> {
        map["orgId"] = utils.getOrgId()
        return apiInterface.getDoubtsSorted(utils.getToken(), map, type)
    }

    fun getParticularDoubtDetail(map: HashMap<String, String>): Single<ParticularDoubt> {

        return apiInterface.getDetailforOneDoubt(utils.getToken(), map)
    }

    fun getChaptersInSubject(map: HashMap<String, String>): Single<ChapterResponse> {

        return apiInterface.getChapterForSubject(utils.getToken(), map)
    }

    fun postAnswerToDoubt(map: HashMap<String, String>): Single<SuccessResponse> {

        return apiInterface.submitAnswerDoubt(utils.getToken(), map)

    }

    fun getMyDoubts(): Single<DoubtsPojo> {
        // Builds a fresh map, so the request body holds only orgId and the server picks the user's
        // doubts from the token.
        val map = HashMap<String, String>()
        map["orgId"] = utils.getOrgId()
        return apiInterface.getMyDoubts(utils.getToken(), map)

    }

    fun storeBookmarkOnServer(map: HashMap<String, String>): Single<SuccessResponse> {
        return apiInterface.storeBookmark(utils.getToken(), map)

    }
}
