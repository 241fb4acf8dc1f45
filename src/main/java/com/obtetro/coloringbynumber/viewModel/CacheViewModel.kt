package com.obtetro.coloringbynumber.viewModel

import androidx.lifecycle.ViewModel

/** The colouring screen's cache view model (holds nothing yet). */
class CacheViewModel : ViewModel()
