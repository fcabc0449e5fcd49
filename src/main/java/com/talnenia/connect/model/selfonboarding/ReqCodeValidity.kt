/*
 * Pairs two mutable nullable codes, so a caller can build it empty and set each field later.
 */
package com.talnenia.connect.model.selfonboarding

data class ReqCodeValidity(

	var orgCode: String? = null,

	var batchCode: String? = null

	)
