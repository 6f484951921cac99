package app.controllers

/** The session container under the name the media, platform and view code use. */
typealias ServiceContainer = ControllerContainer
