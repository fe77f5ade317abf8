package vip.tutuapp.d.app.view.htmltextview;

import android.text.style.ClickableSpan;

/**
 * A clickable table span
 */
public abstract class ClickableTableSpan extends ClickableSpan {

    /**
     * This stays null until setTableHtml is called.
     */
    protected String tableHtml;

    public ClickableTableSpan() {
        super();
    }

    /**
     * Sets the HTML for the table
     *
     * @param tableHtml the html
     */
    public void setTableHtml(String tableHtml) {
        this.tableHtml = tableHtml;
    }

    /**
     * @return the stored table html
     */
    public String getTableHtml() {
        return this.tableHtml;
    }

    /**
     * New instances need to copy over properties from current instance into the new instance
     *
     * @return the new instance
     */
    public abstract ClickableTableSpan newInstance();

}
