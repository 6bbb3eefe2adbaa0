/*
 * Plain holder for a parsed transaction's version, time, inputs and outputs, set field by field
 * through its setters.
 */
package com.talravia.core.base;

import java.util.List;

/***
 * ics 交易：ParseUtil 解析出的版本、时间、输入与输出
 */

public class IcsTransaction {

    long version;

    /**
     * The four-byte time field that follows the version.
     */
    long time;

    /**
     * Untyped list; the element type is left to the code that fills it.
     */
    List inputs;

    List<IcsTransactionOutput> outputs;

    public void setVersion(long version) {
        this.version = version;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setInputs(List inputs) {
        this.inputs = inputs;
    }

    public void setOutputs(List<IcsTransactionOutput> outputs) {
        this.outputs = outputs;
    }
}
