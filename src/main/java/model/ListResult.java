/*
 * A generic wrapper: L fixes the list type and T its element type, which must implement BaseModel.
 */
package model;

import java.util.List;

/**
 * A result that wraps a list of models.
 */
public class ListResult<L extends List<T>, T extends BaseModel> {
    private final L list;

    public ListResult(L list) {
        this.list = list;
    }

    public L list() {
        return list;
    }
}
