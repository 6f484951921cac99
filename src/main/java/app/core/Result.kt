package app.core

/**
 * A [Result] is a specialized type which is either [Success] or [Failure].
 */
sealed class Result<out SuccessType, out FailureType> {

    /**
     * A data class representing a successful result.
     */
    data class Success<out ResultType>(val value: ResultType) :
        Result<ResultType, Nothing>()

    /**
     * A data class representing a failure result.
     */
    data class Failure<out ResultType>(val error: ResultType) :
        Result<Nothing, ResultType>()

}
