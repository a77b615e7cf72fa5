package unnamed

import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/** A parent job whose children fail independently (a failed write does not stop the others). */
fun newJob(): Job = SupervisorJob()
