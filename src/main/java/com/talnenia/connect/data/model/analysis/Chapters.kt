/*
 * Gson model of a chapter's id and name, made Serializable so Java serialization can carry it.
 */
package com.talnenia.connect.data.model.analysis

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Chapters(
    @SerializedName("_id") var id: String ="",
    @SerializedName("name") var name: String =""
): Serializable
