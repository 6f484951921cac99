/*
 * Serializable request model, visible only inside its module, whose one field is an action string.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable internal data class PauseRecordingModelV2(val action: String)
