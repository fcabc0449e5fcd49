/*
 * A class with no members beyond its default constructor.
 */
package com.talnenia.connect.admin.model.content

class RespYoutube
