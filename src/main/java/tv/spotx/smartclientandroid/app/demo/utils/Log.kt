/*
 * Sends messages to android.util.Log under one fixed tag and prefixes each message with the
 * caller's file, method and line. The caller is found by walking a fresh stack trace past the
 * frames from this file. The Throwable overloads render the full stack trace as text and log it at
 * error level.
 */
package tv.spotx.smartclientandroid.app.demo.utils

import java.io.PrintWriter
import java.io.StringWriter

class Log {
    companion object {

        private const val tag = "ScMobileSDKDemo"

        fun v(msg: String = "") {
            android.util.Log.v(tag, wrapMessage(msg))
        }

        fun d(msg: String = "") {
            android.util.Log.d(tag, wrapMessage(msg))
        }

        fun i(msg: String = "") {
            android.util.Log.i(tag, wrapMessage(msg))
        }

        fun w(msg: String = "") {
            android.util.Log.w(tag, wrapMessage(msg))
        }

        fun e(msg: String = "") {
            android.util.Log.e(tag, wrapMessage(msg))
        }

        fun e(t: Throwable) {
            e(t.stacktraceToString())
        }

        /**
         * The message and trace are joined by a colon and a newline, e.g. "load
         * failed:\njava.io.IOException: ...".
         */
        fun e(msg: String, t: Throwable) {
            e("$msg:\n${t.stacktraceToString()}")
        }

        private fun Throwable.stacktraceToString(): String {
            val sw = StringWriter()
            printStackTrace(PrintWriter(sw))
            return sw.toString()
        }

        private fun wrapMessage(message: String): String {
            // A new Throwable captures the current call stack, whose top frames are wrapMessage
            // and the level method in this file.
            val stackTrace = Throwable().stackTrace
            //skip the frames of Log.kt itself
            val callSide: StackTraceElement? = stackTrace.dropWhile { it.fileName == "Log.kt" }.firstOrNull()
            return "[${callSide?.fileName?.removeSuffix(".kt")?.removeSuffix(".java")}.${callSide?.methodName}:${callSide?.lineNumber}] $message"
        }
    }
}
