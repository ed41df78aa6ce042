// Stands in for the host's event arguments that form plugins get before a data-rule check.
package kd.bos.form.events;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.operate.FormOperate;

public class BeforeDoCheckDataPermissionArgs {

    private final FormOperate formOperate;
    private Object pkId;
    private ListSelectedRowCollection listSelectedData;
    private boolean cancel;
    private String cancelMessage;
    private boolean skipCheckDataPermission;

    public BeforeDoCheckDataPermissionArgs(final FormOperate formOperate) {
        this.formOperate = formOperate;
    }

    public void setPkId(final Object pkId) {
        this.pkId = pkId;
    }

    public void setListSelectedData(final ListSelectedRowCollection listSelectedData) {
        this.listSelectedData = listSelectedData;
    }

    public boolean isCancel() {
        return this.cancel;
    }

    public void setCancel(final boolean cancel) {
        this.cancel = cancel;
    }

    public String getCancelMessage() {
        return this.cancelMessage;
    }

    public void setCancelMessage(final String cancelMessage) {
        this.cancelMessage = cancelMessage;
    }

    public boolean isSkipCheckDataPermission() {
        return this.skipCheckDataPermission;
    }

    public void setSkipCheckDataPermission(final boolean skipCheckDataPermission) {
        this.skipCheckDataPermission = skipCheckDataPermission;
    }
}
