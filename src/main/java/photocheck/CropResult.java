/*
 * Holds a crop specification together with an integer result code, both set once by the
 * constructor.
 */
package photocheck;

public class CropResult {

    private final CropSpec crop;

    private Integer code;

    public CropResult(CropSpec crop, int code) {
        this.crop = crop;
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }

    public CropSpec getCrop() {
        return crop;
    }
}
