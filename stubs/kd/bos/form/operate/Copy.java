// Stands in for the host's copy operation.
package kd.bos.form.operate;

public class Copy extends FormOperate {
}
