/*
 * Pairs folder and org identifiers; Gson serializes folderId under the identical key "folderId".
 */
package com.talnenia.connect.admin.model.content

import com.google.gson.annotations.SerializedName

data class ReqFolderDelete(

    @SerializedName("folderId")
    var folderId: String?=null,

    var orgId: String?=null,

    )
