// Stands in for the host's view operation.
package kd.bos.form.operate;

public class View extends FormOperate {
}
