// Stands in for the host's form lifecycle facade, through which the host asks for the right to run an operation.
package kd.bos.facade.form;

import java.util.Map;

import kd.bos.facade.FacadeResult;

public interface IFormLifecycleFacade {

    FacadeResult hasRight(Map<String, Object> map);
}
