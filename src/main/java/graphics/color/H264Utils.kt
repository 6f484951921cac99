package graphics.color

import kotlinx.serialization.json.JsonPrimitive

/**
 * H264 profile-level-id handling (RFC 6184): the profile and level in the three hex bytes of the
 * fmtp parameter, and the level both sides of a negotiation can use.
 */
object H264Utils {
    enum class Profile { ConstrainedBaseline, Baseline, Main, ConstrainedHigh, High, PredictiveHigh444 }

    /** Level 1b is written as 0; the other levels as their level_idc (10 for 1, 31 for 3.1). */
    class ProfileLevelId(val profile: Profile, val level: Int)

    private const val LEVEL_1B = 0
    private const val DEFAULT_PROFILE_LEVEL_ID = "42e01f"

    /** (profile_idc, profile_iop bit pattern with x for any bit, profile) */
    private val patterns = listOf(
        Triple(0x42, "x1xx0000", Profile.ConstrainedBaseline),
        Triple(0x4D, "1xxx0000", Profile.ConstrainedBaseline),
        Triple(0x58, "11xx0000", Profile.ConstrainedBaseline),
        Triple(0x42, "x0xx0000", Profile.Baseline),
        Triple(0x58, "10xx0000", Profile.Baseline),
        Triple(0x4D, "0x0x0000", Profile.Main),
        Triple(0x64, "00000000", Profile.High),
        Triple(0x64, "00001100", Profile.ConstrainedHigh),
        Triple(0xF4, "00000000", Profile.PredictiveHigh444),
    )
    private val levels = setOf(LEVEL_1B, 10, 11, 12, 13, 20, 21, 22, 30, 31, 32, 40, 41, 42, 50, 51, 52)

    /** Parses six hex digits; null when they name no known profile or level. */
    fun parseProfileLevelId(value: String): ProfileLevelId? {
        if (value.length != 6) return null
        val number = value.toIntOrNull(16) ?: return null
        val profileIdc = (number shr 16) and 0xFF
        val profileIop = (number shr 8) and 0xFF
        var level = number and 0xFF
        val bits = Integer.toBinaryString(profileIop).padStart(8, '0')
        val profile = patterns.firstOrNull { (idc, pattern, _) ->
            idc == profileIdc && pattern.indices.all { pattern[it] == 'x' || pattern[it] == bits[it] }
        }?.third ?: return null
        // Level 1b is level_idc 11 with constraint_set3 for the baseline and main profiles.
        if (level == 11 && (profileIop and 0x10) != 0 &&
            (profile == Profile.ConstrainedBaseline || profile == Profile.Baseline || profile == Profile.Main)
        ) {
            level = LEVEL_1B
        }
        return if (level in levels) ProfileLevelId(profile, level) else null
    }

    fun profileLevelIdToString(id: ProfileLevelId): String? {
        if (id.level == LEVEL_1B) {
            return when (id.profile) {
                Profile.ConstrainedBaseline -> "42f00b"
                Profile.Baseline -> "42100b"
                Profile.Main -> "4d100b"
                else -> null
            }
        }
        val prefix = when (id.profile) {
            Profile.ConstrainedBaseline -> "42e0"
            Profile.Baseline -> "4200"
            Profile.Main -> "4d00"
            Profile.ConstrainedHigh -> "640c"
            Profile.High -> "6400"
            Profile.PredictiveHigh444 -> "f400"
        }
        return prefix + "%02x".format(id.level)
    }

    /** The profile and level of codec [params], with the default 42e01f when they have none. */
    fun profileOf(params: Map<String, JsonPrimitive?>): ProfileLevelId? =
        parseProfileLevelId(params["profile-level-id"]?.content ?: DEFAULT_PROFILE_LEVEL_ID)

    private fun levelAsymmetryAllowed(params: Map<String, JsonPrimitive?>): Boolean =
        params["level-asymmetry-allowed"]?.content.let { it == "1" || it == "true" }

    /**
     * The profile-level-id to answer with: null when neither side has one. Throws Error when a
     * value is invalid or the profiles differ. The level is the local one when both sides allow
     * level asymmetry, else the lower of the two.
     */
    fun commonProfileLevelId(local: Map<String, JsonPrimitive?>, remote: Map<String, JsonPrimitive?>): String? {
        if (local["profile-level-id"] == null && remote["profile-level-id"] == null) return null
        val localId = profileOf(local) ?: throw Error("invalid local profile-level-id")
        val remoteId = profileOf(remote) ?: throw Error("invalid remote profile-level-id")
        if (localId.profile != remoteId.profile) throw Error("H264 Profile mismatch")
        val level = if (levelAsymmetryAllowed(local) && levelAsymmetryAllowed(remote)) {
            localId.level
        } else {
            minOf(localId.level, remoteId.level, compareBy { if (it == LEVEL_1B) 10.5 else it.toDouble() })
        }
        return profileLevelIdToString(ProfileLevelId(localId.profile, level))
    }
}
