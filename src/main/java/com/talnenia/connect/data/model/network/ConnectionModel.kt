/*
 * Holds one immutable isConnected flag; equality compares that flag.
 */
package com.talnenia.connect.data.model.network

data class ConnectionModel(val isConnected: Boolean)
