/*
 * Deserializes a Boards root into a list of OperationBoard entries, and child elements without a
 * matching field are skipped.
 */
package com.torletec.b.app.entity.product;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "Boards", strict = false)
public class Boards {

    /**
     * Entries are read inline with no wrapper element, so allow for a null list when the root
     * holds no board entries.
     */
    @ElementList(name = "Operation_Board", required = false, inline = true)
    private List<OperationBoard> operationBoards;

    public List<OperationBoard> getOperationBoards() {
        return operationBoards;
    }

    public void setOperationBoards(List<OperationBoard> operationBoards) {
        this.operationBoards = operationBoards;
    }
}
