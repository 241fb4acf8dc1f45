package com.obtetro.coloringbynumber.database

/** An EventBus message; code is one of MessageCode's values. */
class MessageEvent<T>(val code: Int)
