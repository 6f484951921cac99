package app.base

/** Base of the socket services that carry a meeting. */
abstract class BaseSocketService
