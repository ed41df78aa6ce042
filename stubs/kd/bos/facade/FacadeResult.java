// Stands in for the host's facade result: the code a facade call answers with.
package kd.bos.facade;

public class FacadeResult {

    private int code;

    public int getCode() {
        return this.code;
    }

    public void setCode(final int code) {
        this.code = code;
    }
}
