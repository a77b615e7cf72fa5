// Stand-in for the Flutter embedding's FlutterEngine, which no registry here serves.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor

/** Plain stand-in engine: no native Flutter runtime; holds its [DartExecutor]. */
class FlutterEngine(context: Context) {
    val dartExecutor: DartExecutor = DartExecutor()

    fun destroy() {}
}
