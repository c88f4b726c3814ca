package app.home

import androidx.lifecycle.ViewModel

/** The home screen's top bar state, shared by the activity's composables. */
class PanelViewModel : ViewModel()
