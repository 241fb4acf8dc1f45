/*
 * Inherits all template-loading behaviour of ViewModelUserWork unchanged, as a separate ViewModel
 * type.
 */
package com.obtetro.coloringbynumber.viewModel

class ViewModelUserWorkSecondary: ViewModelUserWork()
