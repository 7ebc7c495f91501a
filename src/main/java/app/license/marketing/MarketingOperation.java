/*
 * Immutable record of one marketing operation parsed from JSON: its active window, a type string
 * matched against OperationType, a content URL and a numeric id.
 */
package app.license.marketing;

import java.util.Date;

public class MarketingOperation {

    public final Date beginDate;

    public final Date endDate;

    public final String operationType;

    public final String contentUrl;

    /**
     * Compared as its decimal string against the ids stored as already displayed, so 42 matches
     * the stored entry "42".
     */
    public final long operationId;

    public MarketingOperation(Date beginDate, Date endDate, String operationType, String contentUrl, long operationId) {
        this.beginDate = beginDate;
        this.endDate = endDate;
        this.operationType = operationType;
        this.contentUrl = contentUrl;
        this.operationId = operationId;
    }

    @Override
    public String toString() {

        // Prints the id between the type and the URL, with the type and URL in single quotes.
        final StringBuilder stringBuilder = new StringBuilder("MarketingOperation{");
        stringBuilder.append("beginDate=").append(beginDate);
        stringBuilder.append(", endDate=").append(endDate);
        stringBuilder.append(", operationType='").append(operationType);
        stringBuilder.append('\'');
        stringBuilder.append(", id=").append(operationId);
        stringBuilder.append(", contentUrl='").append(contentUrl);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
