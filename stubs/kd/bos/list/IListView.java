// Stands in for the host's list view type.
package kd.bos.list;

import kd.bos.form.IFormView;

public interface IListView extends IFormView {
}
