/*
 * Contract for objects that write their state to an Output and rebuild it from an Input.
 */
package com.hk.beldelix;

import java.io.IOException;

interface Serializable {
    void serialize(Output output) throws IOException;

    void deserialize(Input input) throws IOException;

}
