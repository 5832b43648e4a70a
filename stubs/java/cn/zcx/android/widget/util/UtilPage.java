// Stand-in for the zcx Android widget library (not served by the registry): UtilPage only.
package cn.zcx.android.widget.util;

/**
 * Page numbers of a paged list: the next page is the one after the last page that succeeded, so a
 * page that brought nothing is asked for again.
 */
public class UtilPage {

	private int askedPage = 1;
	private int succeededPage = 0;

	public int getFirstPage() {
		succeededPage = 0;
		askedPage = 1;
		return askedPage;
	}

	public int getNextPage() {
		askedPage = succeededPage + 1;
		return askedPage;
	}

	public void skipSuccess() {
		succeededPage = askedPage;
	}
}
