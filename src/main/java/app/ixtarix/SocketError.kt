/*
 * Closed set of connection errors, all ClientException subclasses; each case takes the URL, and
 * ConnectFailure also a cause, as constructor arguments that are not kept as properties.
 */
package app.ixtarix

import core.ClientException

sealed class SocketError : ClientException() {
  class InvalidUrl(url: String) : SocketError()
  
  class UrlUnreachable(url: String) : SocketError()
  
  class UrlRejected(url: String) : SocketError()
  
  class UrlTimeout(url: String) : SocketError()
  
  class ConnectFailure(url: String, cause: Exception) : SocketError()
}
