/*
 * Holds one organization record for self-onboarding. Every property is nullable and defaults to
 * null, so any value that is not supplied stays null.
 */
package com.talnenia.connect.model.selfonboarding

/**
 * deletedAt, socialPlatforms and gallery are typed as Any, so callers must check the runtime type
 * before using them; generated equality compares all twenty-one properties.
 */
data class RespOrgId(
    val aboutUs: String? = null,
    val coverPicture: String? = null,
    val amount: Int? = null,
    val playstorePackageName: String? = null,
    val prefix: String? = null,
    val courseOffered: List<CourseOfferedItem>? = null,
    val socialMedia: SocialMedia? = null,
    val isDemo: Boolean? = null,
    val isInstitutePaying: Boolean? = null,
    val deletedAt: Any? = null,
    val expiresAt: String? = null,
    val subscriptionModels: List<SubscriptionModelsItem>? = null,
    val orgCode: String? = null,
    val V: Int? = null,
    val name: String? = null,
    val logo: String? = null,
    val location: Location? = null,
    val _id: String? = null,
    val socialPlatforms: List<Any>? = null,
    val config: Config? = null,
    val gallery: List<Any>? = null
)
