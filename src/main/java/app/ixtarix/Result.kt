/*
 * Two-case result: Success holds a value and Failure holds a ClientException, with Nothing filling
 * the unused type parameter so either case fits any Result.
 */
package app.ixtarix

import core.ClientException

sealed class Result<out SuccessT, out FailureT : ClientException> {
  data class Success<out SuccessT>(val value: SuccessT) :
    Result<SuccessT, Nothing>()
  
  data class Failure<out FailureT : ClientException>(val reason: FailureT) :
    Result<Nothing, FailureT>()
}
