// Stands in for the host's form operation: what the user runs, on which view and rows.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public class FormOperate {

    private final OperateOption option = new OperateOption();
    private IFormView view;
    private String operateKey;
    private String entityId;
    private boolean needSelectData;
    private LocaleString operateName;
    private ListSelectedRowCollection listSelectedData;
    private ListSelectedRow listFocusRow;

    public IFormView getView() {
        return this.view;
    }

    public void setView(final IFormView view) {
        this.view = view;
    }

    public String getOperateKey() {
        return this.operateKey;
    }

    public void setOperateKey(final String operateKey) {
        this.operateKey = operateKey;
    }

    public OperateOption getOption() {
        return this.option;
    }

    public String getEntityId() {
        return this.entityId;
    }

    public void setEntityId(final String entityId) {
        this.entityId = entityId;
    }

    public boolean needSelectData() {
        return this.needSelectData;
    }

    public void setNeedSelectData(final boolean needSelectData) {
        this.needSelectData = needSelectData;
    }

    public LocaleString getOperateName() {
        return this.operateName;
    }

    public void setOperateName(final LocaleString operateName) {
        this.operateName = operateName;
    }

    public ListSelectedRowCollection getListSelectedData() {
        return this.listSelectedData;
    }

    public void setListSelectedData(final ListSelectedRowCollection listSelectedData) {
        this.listSelectedData = listSelectedData;
    }

    public ListSelectedRow getListFocusRow() {
        return this.listFocusRow;
    }

    public void setListFocusRow(final ListSelectedRow listFocusRow) {
        this.listFocusRow = listFocusRow;
    }
}
