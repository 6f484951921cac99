package core

/** Base of the errors the socket-service client reports as a failed result. */
open class ClientException : Exception()
