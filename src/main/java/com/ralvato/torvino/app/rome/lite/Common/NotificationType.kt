/*
 * Lists event kinds for location permission, screen state, audio, the bar, tours and unzipping.
 */
package com.ralvato.torvino.app.rome.lite.Common

enum class NotificationType{
    locationPermissionChanged,turnOffScreen,turnOnScreen,stopAudio,showBar,tourSaved,tourClosed,unzip
}
