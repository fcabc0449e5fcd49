/*
 * Gson request body that carries batch ids, a name, an about text and an orgId; every field
 * defaults to null.
 */
package com.talnenia.connect.admin.views.content

import com.google.gson.annotations.SerializedName

data class ReqVideoCreate(

    @SerializedName("batches")
    var batches:List<String>? = null,
    @SerializedName("name")
    var name:String? = null,
    @SerializedName("about")
    var about:String? = null,
    @SerializedName("orgId")
    var orgId:String? = null

)
