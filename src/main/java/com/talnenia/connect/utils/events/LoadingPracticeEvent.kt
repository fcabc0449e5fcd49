/*
 * Event with no fields; receivers act on its type alone.
 */
package com.talnenia.connect.utils.events

class LoadingPracticeEvent
