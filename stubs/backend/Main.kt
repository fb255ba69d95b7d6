// Stand-in for the app's backend server (not available here), written from the app's calls:
// starts it on its own. Arguments: port (0 = any free port), data folder, training JSON file.
package backend

import java.io.File

fun main(args: Array<String>) {
    val folder = File(args.getOrNull(1) ?: "target/backend")
    val backend = Backend(folder, File(args.getOrNull(2) ?: "stubs/backend/training.json"))
    backend.start(args.getOrNull(0)?.toInt() ?: 0)
    println("Backend stand-in at ${backend.url} (mail in ${backend.outbox.absolutePath})")
}
