/*
 * Decodes feature settings; the alternative key lr2 is also accepted for newCallstatsOrganization,
 * a list of organization wrappers.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
data class FeaturesData(
    @JsonNames("logrocket")
    val logrocket: FeaturesOrganizationModelWrapper?,
    @JsonNames("lr2")
    val newCallstatsOrganization: List<FeaturesOrganizationModelWrapper>?
)
