/*
 * Collects the app's fixed string keys, a few number and flag values, and a helper that turns a
 * failed call's Throwable into text fit to show a user. Most members are compile-time string
 * constants. Several are plain vars in the companion object, so they act as process-wide mutable
 * state that any code can read or change, and they are not kept across a restart. getErrorMessage
 * stands alone: it reads the message field from an HTTP error body, otherwise uses the exception's
 * own message, and falls back to a fixed text.
 */
package com.talnenia.connect.utils

import org.json.JSONObject
import retrofit2.HttpException

/**
 * Every member lives in the companion object, so callers reach it as Constants.NAME without
 * creating an instance.
 */
class Constants {

    companion object {
        /**
         * A const val is inlined into calling code at compile time, so changing a value here
         * changes the key at every use; lookups with the new string no longer match anything
         * stored under the old one.
         */
        const val REGISTER_INSTITUTE = "register_institute"
        const val REGISTER_BATCH = "register_batch"
        const val FILE_CONSTANT = "file"
        const val PUBLISH = "publish"
        const val USER_STATE = "userstate"
        const val USER_CITY = "usercity"
        const val ADDRESS = "address"
        const val ORGANISATION = "organisation"
        const val ROLESLIST = "roleslist"

        const val DURATION = "duration"

        const val NOT_SHOWN_WELCOME_ACTIVITY = "NotShownWelcomeActivity"
        const val RECENTLY_STUDIED = "recently_studied"
        const val QUIZSHOWCASE = "quizshowcase"
        const val PRACTICESHOWCASE = "practiceshowcase"
        const val DASHBOARDSHOWCASE = "dashboardshowcase"
        const val ASKDOUBTSHOWCASE = "askdoubtshowcase"
        const val ANSWERED_LIST = "answered_list"


        const val U_NAME = "u_name"
        const val U_EMAIL = "u_email"
        const val U_MNO = "u_mno"
        const val U_PASSWORD = "u_password"
        const val U_CITY = "u_city"

        /**
         * Mutable counter that starts at 0 each time the process starts; unlike the const keys, it
         * holds data rather than a name.
         */
        var COUNT_ON_FIREBASE = 0
        const val USER_ID = "user_id"
        const val BATCHLIST = "batchlist"

        const val BATCHCODE = "batchcode"
        const val USER_IMAGE = "userImage"
        const val TOKEN = "token"
        const val AUTHORIZATION = "Authorization"
        const val NEW_COURSE_LIST = "new_course_list"
        const val CHAPTER_FILTER = "chapter_filter"
        const val CURRENT_USER_RESPONSE = "current_user_response"
        const val SUBJECT_FILTER = "subject_filter"
        const val MY_DOUBTS = "MY DOUBTS"
        const val ALL_DOUBTS = "all_doubts"
        const val PRACTICEATTEMPTID = "practiceattemptid"
        const val SCQQUESTION = "scqquestion"
        const val CURRENT_USER_CHAPTER = "current_user_chapter"
        const val QUIZ_TIMER = "quiz_timer"
        const val QUIZ_INS = "quiz_ins"
        const val QUIZ_NAME = "quiz_name"
        const val RESUME_DATA = "resume_data"
        const val QUIZ_DATA = "quiz_data"
        const val QOD_COURSE = "qodcourse"
        const val PROFILE_DATA = "profile"
        const val QUESTIONOFDAY = "questionofday"
        const val CONCEPTOFDAY = "conceptofday"
        const val PRACTICE_TOPIC_ID = "practice_topic_id"
        /**
         * The next five are var, not const, so they can be reassigned at run time; any
         * reassignment changes the key every later reader uses for the rest of the process.
         */
        var SUBJECTDOUBT = "subjectdoubt"
        var IS_QOD = "isqod"
        var QOD_TIME_SPENT = "qodtimespent"
        var CHAPTERDOUBT = "chapterdoubt"
        var QUESTIONDOUBT = "questiondoubt"
        const val QUIZQUESTION = "quizquestion"
        const val PASSAGEQUESTION = "passagequestion"
        const val NUMERALSQUESTION = "NUMERALSQUESTION"
        const val MCQQUESTIONS = "mcqquestion"
        const val QUESTIONID = "questionid"
        const val SCQ = "SCQ"
        const val NUMERIC = "Numeric"
        const val PASSAGE = "Passage"
        /**
         * These counters and the time start at 0 and keep whatever value was last written; nothing
         * in this class resets them, so a caller must zero them before starting a new count.
         */
        var INCORRECT_COUNT = 0
        var RIGHT_COUNT = 0
        var TIME_TAKEN = 0
        const val MCQ = "MCQ"
        const val PRACTICE_TYPE = "practice_type"
        const val CHAPTER_ID = "chapter_id"
        const val SUBJECT_ID = "subjectId"
        const val ASK_SUBJECT_NAME = "ask_subject_name"
        const val ASK_SUBJECT_ID = "ask_subject_id"
        const val ASK_CHAPTER_ID = "ask_chapter_id"
        const val ASK_CHAPTER_NAME = "ask_chapter_name"
        const val ASK_COURSE_ID = "ask_course_id"
        const val ASK_COURSE_NAME = "ask_course_name"
        const val DOUBT_COURSE_ID = "doubt_course_id"
        const val DOUBT_COURSE_NAME = "doubt_course_name"
        const val DOUBT_ID = "doubtId"
        const val SUBJECT_NAME = "subject_name"
        const val FINISHQUIZ = "finishquiz"
        const val JUMPQUIZ = "jumpquiz"
        /**
         * In-memory flag, false at process start.
         */
        var RELOAD_DOUBTS = false
        const val CHALLENGEID = "CHALLENGEID"
        const val USER_ROLE = "user_role"
        const val LAST_TIME = "last_saved_time"
        const val FIREBASE_TOKEN = "firebase_token"
        const val RESUME_ATTEMPT_ID = "resume_attempt_id"
        const val CURRENT_COURSE_ID = "current_course"
        /**
         * Holds the same string as CURRENT_COURSE_ID, so both names address one and the same entry
         * wherever they are used as keys.
         */
        const val CURRENT_COURSE = "current_course"
        const val CURRENT_SELECTED_COURSE = "current_selected_course"
        const val CURRENT_SUBJECT_SELECTED = "current_subject_selected"
        const val SUBJECT_LIST = "subject_list"
        const val OFFLINEANSWERS = "offlineanswers"
        const val OFFLINEID = "offlineid"
        const val CURRENT_BATCH = "current_batch"
        const val RESPONSE_LIST = "option_list"
        const val SHOWNOTIFICATION = "shownotification"
        /**
         * Declared val without const, so it is read through a getter at run time instead of being
         * inlined; it still cannot be reassigned.
         */
        val ISCHATING = "ischating"
        const val FLAVOUR_NAME = "flavourname"
        const val CONTENT_MANAGEMENT = "CONTENT_MANAGEMENT"
        const val FEEVISIBLITY = "FEEVISIBLITY"
        const val CHATVISIBLITY = "chatvisiblity"
        const val QUIZVISIBLITY = "QUIZVISIBLITY"
        const val LIVESTREAMINGVISIBLITY = "livestremingvisiblity"
        const val ATTENDANCEVISIBLITY = "ATTENDANCEVISIBLITY"
        const val VIEWVISIBLITY = "viewvisiblity"
        const val DOUBTSVISIBLITY = "DOUBTSVISIBLITY"
        const val FEEDBACKTYPE = "feedbacktype"
        const val DASHBOADVISIBLITY = "DASHBOADVISIBLITY"
        const val INSTITUTECODE = "institutecode"
        const val PRACTICEVISIBLITY = "PRACTICEVISIBLITY"
        const val DAILYDOSEVISIBLITY = "DAILYDOSEVISIBLITY"
        const val EVENTSVISIBLITY = "EVENTSVISIBLITY"
        const val LEAVEVISIBLITY = "LEAVEVISIBLITY"
        /**
         * The value is the text "false", a String and not a Boolean, so any check against it must
         * compare strings.
         */
        const val ISRESUME = "false"

        const val USER_PHONE = "userphone"
        const val SENDER_FIREBASE_ID = "senderfirebaseid"
        const val SENDER_USER_ID = "senderuserid"
        const val MY_ORGANIZATION = "my_organization"
        const val ORG_NAME = "orgname"
        const val FATHERSNAME = "fathresname"
        const val FEEDBACKID = "feedbackid"
        const val CURRENT_QUIZ_ID = "current_quiz_id"
        const val CURRENT_ATTEMPT_ID = "attempt_id"
        const val CURRENT_LECTURE_BATCH = "current_lecture_batch"
        const val CURRENT_LECTURE_BATCH_ID = "current_lecture_batch_id"
        const val STARTEDBY = "startedby"
        const val CURRENT_BATCH_ID = "current_batch_id"
        const val COURSEFEE = "coursefee"
        /**
         * Starts true, unlike the other flags here, and any caller can flip it.
         */
        var FLOAT_SHOWN = true
        const val LOGGED_IN = "loggedIn"
        const val ADMIN_LOGGED_IN = "admin_logged_in"
        const val EMAIL = "email"
        const val USER_NAME = "userName"
        const val SORT_FILTER = "sortfilter"
        const val BatchID = "batchID"

        const val LAST_ELEMENT = "last_element"
        const val LAST_SUBJECT_STUDIED_NAME = "subject_studied"
        const val LAST_SUBJECT_STUDIED_ID = "studied_id"
        const val LAST_TOPIC_STUDIED_NAME = "topic_studied"
        const val LAST_TOPIC_STUDIED_ID = "topic_id"

        const val FIRSTVISIT = "firstvisit"

        const val RAZORPAYORDERID = "razorpayOrderId"
        const val RESUMEBAR = "resumebar"


        const val FIRST_VIDEO = "firstvideo"
        const val DOUBT_FILTER_NAME = "doubtfiltername"
        const val DOUBT_FILTER_ID = "doubtfilterid"
        const val PREV_VERSION = "previousversion"
        /**
         * Milliseconds in three days: 3 × 24 × 60 × 60 = 259,200 seconds, times 1000 gives
         * 259,200,000. The L suffix makes the result a Long, ready to compare with millisecond
         * timestamps.
         */
        const val THREE_DAYS = 3 * 24 * 60 * 60 * 1000L
        const val STATUS = "status"

        const val QUIZ_ID = "quiz_id"
        const val QUIZ_COURSE_ID = "quiz_course_id"
        const val QUIZ_COURSE_NAME = "quiz_course_name"
        const val UPLOADED_IMAGE_URL = "uploaded_image_url"
        const val DARK_THEME = "darkTheme"

        /**
         * The action of the system broadcast Android sends when network connectivity changes; it
         * is a full action string, not a storage key.
         */
        const val CONNECTION_FILTER: String = "android.net.conn.CONNECTIVITY_CHANGE"

        /**
         * Never returns null: each path ends in some text, and "Something went wrong" is the
         * shared fallback.
         */
        fun getErrorMessage(e: Throwable): String {

            if (e is HttpException) {
                // Expects the HTTP exception to carry a response and an error body. Both are
                // asserted non-null with !! before the try, so a missing one throws here instead
                // of reaching the fallback. string() reads the whole body, which OkHttp allows
                // only once.
                val body = e.response()!!.errorBody()!!.string()
                return try {
                    // Example: a body of {"message":"Invalid code"} gives "Invalid code". A body
                    // that is not JSON, or JSON with no message field, makes JSONObject or
                    // getString throw, and the catch returns the fallback text.
                    JSONObject(body).getString("message")
                } catch (exception: Exception) {
                    "Something went wrong"
                }
            } else {
                // For anything that is not an HTTP error, the stack trace is logged and the
                // exception's own localized message is returned, or the fixed fallback text if it
                // has none.
                e.printStackTrace()

                return e.localizedMessage ?: "Something went wrong"
            }
        }

    }
}
