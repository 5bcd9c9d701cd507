/*
 * Wraps one onboarding image as an Int that must be given at construction.
 */
package com.mitero.roov.model.dao

class OnBoardingDao (
    val imageOnBoarding : Int
)
