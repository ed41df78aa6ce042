// Stands in for the host's selected list row.
package kd.bos.entity.datamodel;

public class ListSelectedRow {

    private final Object primaryKeyValue;
    private final String number;
    private final String billNo;

    public ListSelectedRow(final Object primaryKeyValue, final String number, final String billNo) {
        this.primaryKeyValue = primaryKeyValue;
        this.number = number;
        this.billNo = billNo;
    }

    public Object getPrimaryKeyValue() {
        return this.primaryKeyValue;
    }

    public String getNumber() {
        return this.number;
    }

    public String getBillNo() {
        return this.billNo;
    }
}
