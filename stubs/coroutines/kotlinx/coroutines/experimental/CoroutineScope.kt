// Stand-in for kotlinx.coroutines.experimental.CoroutineScope (not served by any registry here): only the type the
// app names, the receiver Anko's onClick hands its suspend handler.
package kotlinx.coroutines.experimental

interface CoroutineScope
