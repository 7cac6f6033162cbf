/*
 * Stand-in for honeywell.connection.Connection_Bluetooth from Honeywell's mobile printer SDK
 * (not served by any registry; it talks to a Bluetooth printer this host does not have). The
 * "Bluetooth client" writes the print job to a file named after the printer's address, see
 * ConnectionBase for the place. Only the member PrintHelper calls: createClient.
 */
package honeywell.connection;

import java.io.File;

public class Connection_Bluetooth extends ConnectionBase {

    private final String address;

    private Connection_Bluetooth(String address) {
        this.address = address;
    }

    /** secure (an encrypted RFCOMM link on the device) has no meaning for a file. */
    public static Connection_Bluetooth createClient(String address, boolean secure) throws Exception {
        if (address == null || address.trim().isEmpty()) {
            throw new IllegalArgumentException("Bluetooth address is empty");
        }
        return new Connection_Bluetooth(address);
    }

    @Override
    protected File getOutputFile() {
        return outputFileFor(address);
    }
}
