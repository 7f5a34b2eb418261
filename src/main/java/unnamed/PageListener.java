/*
 * Callback that receives a page and a boolean flag when a page changes.
 */
package unnamed;

public interface PageListener {

  public void onPageChanged( HtmlPage page, boolean display );
}
