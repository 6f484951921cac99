/*
 * Fetches feature flags for one user identity from a remote flags service and answers lookups from
 * the fetched values. initializeWithUserContext turns the caller's traits into a JSON request and
 * posts it. A 200 response is passed to parseFlags, which fills the shared flags map. getFlagValue
 * only reads that map, so it returns empty strings until an initialization has succeeded.
 */
package app.flags.identity

import io.ktor.client.HttpClient
import io.ktor.client.plugins.timeout
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.call.body
import io.ktor.http.ContentType
import io.ktor.http.contentType
import app.observability.SdkLogger
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Each instance keeps its own flag map, so lookups only see flags fetched through the same
 * instance.
 */
class FlagsmithService(val httpClient: HttpClient) : ConfigProvider {
    val environmentKey = "YOUR_FLAGSMITH_ENVIRONMENT_KEY"
    val requestTimeoutMillis = 5000L
    /**
     * Written by parseFlags and read by getFlagValue. It is never cleared, so each new fetch
     * overwrites flags with the same name and keeps flags that did not come back.
     */
    val flags: HashMap<String, FeatureFlag> = HashMap()

    data class FeatureFlag(
        val name: String,
        val enabled: Boolean,
        val value: String?
    )

    /**
     * Writes one entry per flag, keyed by the nested feature name, so a later duplicate name
     * replaces an earlier one. If the top-level "flags" key is missing, the outer handler logs it
     * and the map is left unchanged. A flag without a name or "enabled" is logged and skipped, and
     * the other flags are still stored.
     */
    fun parseFlags(features: MutableMap<String, FeatureFlag>, flagsJson: JsonElement) {
        try {
            val flagsArray =
                flagsJson.jsonObject.get("flags") ?: error("flags array must be present")

            for (flag in flagsArray.jsonArray) {
                try {
                    val name = flag.jsonObject["feature"]?.jsonObject?.get("name")?.jsonPrimitive?.content
                        ?: throw IllegalStateException("flag name must not be null")

                    val enabled = (flag.jsonObject["enabled"]
                        ?: throw IllegalStateException("flag enable status must be present")).jsonPrimitive.boolean

                    // This is null when the key is absent or holds JSON null, and numbers or
                    // booleans come back as their text.
                    val value = flag.jsonObject["feature_state_value"]?.jsonPrimitive?.contentOrNull

                    features[name] = FeatureFlag(
                        name = name,
                        enabled = enabled,
                        value = value
                    )
                } catch (e: Exception) {
                    SdkLogger.logException("FlagsmithRepository: failed to parse the flagsmith flag", e)
                }
            }
        } catch (e: Exception) {
            SdkLogger.logException("FlagsmithRepository: failed to parse the flagsmithJson", e)
        }
    }

    /**
     * Missing entity, roomName, sdkVersion, osName or osVersionName keys, or values of the wrong
     * type, throw before the try block, so the caller sees those errors. Network and parse
     * failures are only logged.
     */
    suspend fun initializeWithUserContext(identity: String, traits: Map<String, Any>) {
        val traits = buildJsonArray {
            addJsonObject {
                put("trait_key", "entity")
                put("trait_value", traits.getValue("entity") as String)
            }
            addJsonObject {
                put("trait_key", "clientId")
                // A missing clientId is sent as a JSON null trait value.
                put("trait_value", traits["clientId"] as String?)
            }
            addJsonObject {
                put("trait_key", "roomName")
                put("trait_value", traits.getValue("roomName") as String)
            }
            addJsonObject {
                put("trait_key", "isAnonUser")
                // An absent isAnonUser is sent as false, while an absent isMobile below is sent as
                // true.
                put("trait_value", (traits["isAnonUser"] ?: false) as Boolean)
            }
            addJsonObject {
                put("trait_key", "sdkVersion")
                put("trait_value", traits.getValue("sdkVersion") as String)
            }
            addJsonObject {
                put("trait_key", "isMobile")
                put("trait_value", (traits["isMobile"] ?: true) as Boolean)
            }
            addJsonObject {
                put("trait_key", "osName")
                put("trait_value", traits.getValue("osName") as String)
            }
            addJsonObject {
                put("trait_key", "osVersionName")
                put("trait_value", traits.getValue("osVersionName") as String)
            }
        }

        val requestBody = buildJsonObject {
            put("identifier", identity)
            put("traits", traits)
        }

        try {
            // The host comes from the system property named by URL_SETTING, falling back to the
            // public edge host, and the identities path is appended to it.
            val response = httpClient.post((System.getProperty(URL_SETTING) ?: "https://edge.api.flagsmith.com") + "/api/v1/identities/") {
                timeout {
                    requestTimeoutMillis = this@FlagsmithService.requestTimeoutMillis
                }
                contentType(ContentType.Application.Json)
                header("X-Environment-Key", environmentKey)
                setBody(requestBody)
            }

            // Any other status, including other 2xx codes, leaves the map as it was.
            if (response.status.value == 200) {
                val flagsFromServer = response.body<JsonElement>()
                parseFlags(flags,flagsFromServer)
            }

            SdkLogger.logDebugMessage("flagsmith::allFlags::${flags}")

        } catch (e: Exception) {
            SdkLogger.logException("flagsmith::init::error", e)
        }
    }

    /**
     * The enabled field is not checked. A flag stored as enabled=false with value "x" still
     * returns "x", while an unknown flag or one without a value returns "".
     */
    override fun getFlagValue(name: String): String {
        val flag = flags[name]
        return flag?.value ?: ""
    }

    companion object {
        /** The system property that names the flags host (scheme, host and port); unset, the public edge host. */
        const val URL_SETTING = "flagsmith.url"
    }
}
