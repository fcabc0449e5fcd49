package com.talnenia.connect.ui.parent.practice.challenege

import android.webkit.WebViewClient

// The option WebViews of ChallengeFragment, one client per state (as the empty clients of the
// quiz fragments): pages and links stay inside the view; the state shows in the background colour.
class SelectionWebViewClient : WebViewClient()

class DeselectionWebViewClient : WebViewClient()

class CorrectWebViewClient : WebViewClient()

class IncorrectWebViewClient : WebViewClient()
