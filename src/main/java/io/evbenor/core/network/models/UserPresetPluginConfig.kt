/*
 * Serializable class with no properties, so it encodes as an empty object.
 */
package io.evbenor.core.network.models

import kotlinx.serialization.Serializable

@Serializable
class UserPresetPluginConfig {}
