package com.obtetro.coloringbynumber.viewModel

import androidx.lifecycle.ViewModel

/** The colouring screen's activity-scoped view model (holds nothing yet). */
class ActivityViewModel : ViewModel()
