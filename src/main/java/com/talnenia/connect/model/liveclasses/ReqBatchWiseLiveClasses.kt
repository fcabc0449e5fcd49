/*
 * Holds one mutable batch id, which stays null until it is set.
 */
package com.talnenia.connect.model.liveclasses

data class ReqBatchWiseLiveClasses(
  var batchId:String?=null
)
