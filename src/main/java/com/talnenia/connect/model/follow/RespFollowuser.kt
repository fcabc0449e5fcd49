/*
 * A class with no members beyond its default constructor.
 */
package com.talnenia.connect.model.follow

class RespFollowuser
