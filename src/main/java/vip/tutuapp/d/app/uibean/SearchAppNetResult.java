/*
 * Search result that adds nothing to the shared result type.
 */
package vip.tutuapp.d.app.uibean;

public class SearchAppNetResult extends CommonNetResult {
}
