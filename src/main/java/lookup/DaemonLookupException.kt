package lookup

/** The daemon's component is not known. */
class DaemonLookupException(message: String) : Exception(message)
