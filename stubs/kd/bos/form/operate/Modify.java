// Stands in for the host's modify operation.
package kd.bos.form.operate;

public class Modify extends FormOperate {
}
