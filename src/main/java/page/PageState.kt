package page

import androidx.compose.runtime.MutableState
import app.tracking.TrackingPage

/** A page's visibility, and whether its view is tracked. */
class PageState(val visible: MutableState<Boolean>, val page: TrackingPage, val tracked: Boolean)
