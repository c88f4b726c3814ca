package app.tracking

/** The pages whose views are tracked. */
enum class TrackingPage { UserPage }
