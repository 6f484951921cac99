package app.http

import kotlinx.serialization.json.Json

/** The JSON the REST and room-node bodies are written and read with. */
val apiJson = Json(builderAction = RelaxedApiJsonConfig)
