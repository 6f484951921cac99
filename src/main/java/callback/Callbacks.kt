package callback

import io.flutter.plugin.common.MethodChannel

/** The callbacks the bridge answers Dart with. */
interface Callbacks {
    /** The result of the Dart side's method call, answered when the work it started ends. */
    interface Result : MethodChannel.Result
}
