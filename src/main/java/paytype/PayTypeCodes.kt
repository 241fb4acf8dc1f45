/*
 * Gathers the one-letter pay codes, their many alias names, the payType and material-name strings
 * and the integer sale types in one object of compile-time constants, so Kotlin and Java callers
 * compare against inlined values.
 */
package paytype

/**
 * How a picture is unlocked. The server sends payTypeCode as a letter: A free, B reward video,
 * C subscription (VIP); E, F and H are shown as free (BusinessPackageListByNetTask rewrites them to
 * A). The names below are the ones the screens use for those codes.
 */
object PayTypeCodes {
    const val FREE = "A"
    const val REWARD = "B"
    const val VIP = "C"
    const val FREE_WITH_AD = "D"
    const val PAY_TYPE_E = "E"
    const val PAY_TYPE_F = "F"
    const val LIMITED_FREE = "G"
    const val PAY_TYPE_H = "H"
    /** No pay tag at all. */
    const val NONE = "N"

    /**
     * Every alias is the same string as its code, so any alias matches the same server letter, and
     * a when that lists two aliases of one code only ever takes the first of those branches.
     */
    const val NO_TAG = NONE
    const val PAY_TYPE_FREE = FREE
    const val PAY_TYPE_ADV = FREE_WITH_AD
    const val PAY_TYPE_REWARD = REWARD
    const val REWARD_AD = REWARD
    const val rewardAd = REWARD
    const val REWARD_VIDEO = REWARD
    const val VIDEO = REWARD
    const val AD = REWARD
    const val PAY_TYPE_VIP = VIP
    const val PREMIUM = VIP
    const val PAID = VIP
    const val SUBSCRIPTION = VIP
    const val SUBSCRIBE = VIP
    const val subscribePic = VIP
    const val PAY_TYPE_SUBSCRIPTION = VIP

    /** payType (not the code) of a picture that must be paid for. */
    const val PAY_TYPE = "pay"
    const val DEFAULT = "default"

    /** Material names that stand for the picture's own colours. */
    const val DEFAULT_SOURCE = "None"
    const val BUILT_IN_SOURCE = "default"

    /** saleType of the old greenDAO TemplateInfo: 0 free, 1 reward video, 2 paid. */
    const val SALE_TYPE_B = 1
    /**
     * These are ints, not letters: compare them with saleType, never with payTypeCode.
     */
    const val SALE_TYPE_C = 2
    const val VIDEO_UNLOCK = SALE_TYPE_B
    const val VIDEO_UNLOCK_ALT = SALE_TYPE_C
}
