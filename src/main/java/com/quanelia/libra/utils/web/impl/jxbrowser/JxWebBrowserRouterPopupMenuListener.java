/*
 * Ties a Swing popup menu to a JxBrowser context-menu request, closing the request when the user
 * cancels the popup.
 */
package com.quanelia.libra.utils.web.impl.jxbrowser;

import com.teamdev.jxbrowser.browser.callback.ShowContextMenuCallback;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Implements the {@link PopupMenuListener}. 
 *
 */
class JxWebBrowserRouterPopupMenuListener implements PopupMenuListener {

  final JxWebBrowserRouter router;
  /**
   * Pending context-menu action supplied by the browser callback; only cancellation answers it
   * here.
   */
  private final ShowContextMenuCallback.Action tell;

  JxWebBrowserRouterPopupMenuListener(JxWebBrowserRouter router,
                                      ShowContextMenuCallback.Action tell) {
	this.router = router;
    this.tell = tell;
  }

  @Override
  public void popupMenuCanceled(PopupMenuEvent e) {
    // Closes the request without any menu item chosen.
    tell.close();
  }

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) {

  }

  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
  }
}
