/*
 * Turns Bluetooth GATT numeric codes into readable log text. There are two separate tables: one
 * for connection status codes and one for the status of individual GATT operations. The same
 * number can mean different things in each table, so the caller must pick the method that matches
 * where the code came from. Two further helpers name connection states and connection priorities.
 * Every method starts from a fallback string and replaces it only when a case matches, so unknown
 * input never throws.
 */
package com.assaabloy.mobilekeys.api.ble.util;

import android.bluetooth.BluetoothGatt;

public class GattErrors {

    // private constructor to prevent instantiation
    private GattErrors() {
    }

    /**
     * Connection timeout.
     */
    public static final int GATT_CONN_TIMEOUT = 0x08;

    /**
     * Connection terminated by the peer user.
     */
    public static final int GATT_CONN_TERMINATE_PEER_USER = 0x13;

    /**
     * The L2CAP connection could not be established.
     */
    public static final int GATT_CONN_L2C_FAILURE = 0x1;

    /**
     * The GATT layer reported the general error.
     */
    public static final int GATT_ERROR = 0x85;
    /**
     * Both names share 0x85, so a switch can use only one of them as a case label. The connection
     * table uses the literal 133, and the operation table uses this name.
     */
    public static final int GATT_GENERAL_ERROR = 0x85; // same error, just another name

    /**
     * Convert the connection status (ref GATT_CONN_*) to a human readable message
     *
     * @param gattStatus for example one of:
     *
     * - {@link GattErrors#GATT_CONN_L2C_FAILURE}
     * - {@link GattErrors#GATT_CONN_TIMEOUT}
     * - {@link GattErrors#GATT_CONN_TERMINATE_PEER_USER}
     * - {@link GattErrors#GATT_ERROR}
     *
     * @return a human readable message
     */
    public static String gattConnectionStatusToMessage(int gattStatus) {
        // Unmatched codes keep this text; for example, 300 gives "Unknown connection status cause:
        // 300 / 0x0000012C".
        String result = String.format("Unknown connection status cause: %d / 0x%08X", gattStatus, gattStatus);
        switch (gattStatus) {
            case BluetoothGatt.GATT_SUCCESS:
                // Success returns fixed text without the numeric code, unlike every other matched
                // case.
                result = "GATT Success - The GATT connection completed successfully";
                break;
            case GATT_CONN_L2C_FAILURE:
                // The %08X pattern pads the hex value to eight digits, so 1 is shown as "1 /
                // 0x00000001".
                result = String.format("%d / 0x%08X - Connection: L2CAP failure", gattStatus, gattStatus);
                break;
            case GATT_CONN_TIMEOUT:
                result = String.format("%d / 0x%08X - Connection: timeout", gattStatus, gattStatus);
                break;
            case GATT_CONN_TERMINATE_PEER_USER: // 0x13
                result = String.format("%d / 0x%08X - Connection: terminate peer user", gattStatus, gattStatus);
                break;
            // Codes without a named constant in this class are matched as decimal literals, with
            // their hex value in the trailing comment.
            case 22: // 0x16
                result = String.format("%d / 0x%08X - Connection: terminate local host", gattStatus, gattStatus);
                break;
            case 34: // 0x22
                result = String.format("%d / 0x%08X - Connection: link manager protocol timeout", gattStatus, gattStatus);
                break;
            case 62: // 0x3E
                result = String.format("%d / 0x%08X - Connection: fail to establish",gattStatus,gattStatus);
                break;
            // 133 equals GATT_ERROR, so this case also covers that constant.
            case 133: // 0x85
                result = String.format("%d / 0x%08X - Connection: General GATT Error", gattStatus, gattStatus);
                break;
            case 256: //0x100
                result = String.format("%d / 0x%08X - Connection: cancel ", gattStatus, gattStatus);
                break;
        }
        return result;
    }

    /**
     * Maps the status of a single GATT operation to text; for 0x85 it returns "133 / 0x00000085 -
     * General GATT Error". Unmatched codes yield "Unknown cause: " plus the decimal and hex
     * values, so 200 gives "Unknown cause: 200 / 0x000000C8".
     */
    public static String gattStatusToMessage(int gattStatus) {
        // Negative codes print as two's complement hex, so -1 appears as 0xFFFFFFFF.
        String result = String.format("Unknown cause: %d / 0x%08X", gattStatus, gattStatus);
        switch (gattStatus) {
            case BluetoothGatt.GATT_SUCCESS:
                result = "GATT Success - The GATT operation completed successfully";
                break;

            // The cases are not in numeric order. When adding one, check that its value is not
            // already used, because a duplicate label fails to compile.
            case BluetoothGatt.GATT_READ_NOT_PERMITTED: // 0x0002
                result = String.format("%d / 0x%08X - GATT read operation is not permitted", gattStatus, gattStatus);
                break;
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED: // 0x0003
                result = String.format("%d / 0x%08X - GATT write operation is not permitted", gattStatus, gattStatus);
                break;
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION: // 0x0005
                result = String.format("%d / 0x%08X - Insufficient authentication for a given operation", gattStatus, gattStatus);
                break;
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED: // 0x0006
                result = String.format("%d / 0x%08X - The given request is not supported", gattStatus, gattStatus);
                break;
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION: //0x000f
                result = String.format("%d / 0x%08X - Insufficient encryption for a given operation", gattStatus, gattStatus);
                break;
            case BluetoothGatt.GATT_INVALID_OFFSET: //0x0007
                result = String.format("%d / 0x%08X - The read or write operation was requested with an invalid offset", gattStatus, gattStatus);
                break;
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH: //0x000d
                result = String.format("%d / 0x%08X - The write operation exceeds the maximum length of the attribute", gattStatus, gattStatus);
                break;
            // 0x0008 is also the value of GATT_CONN_TIMEOUT, but in this table it reads as
            // insufficient authorization.
            case 0x0008:
                result = String.format("%d / 0x%08X - Insufficient authorization", gattStatus, gattStatus);
                break;
            case BluetoothGatt.GATT_CONNECTION_CONGESTED: //0x8f
                result = String.format("%d / 0x%08X - The remote device connection is congested", gattStatus, gattStatus);
                break;
            case 0x0001:
                result = String.format("%d / 0x%08X - Invalid handle", gattStatus, gattStatus);
                break;

            case GATT_GENERAL_ERROR: // 0x0085
                result = String.format("%d / 0x%08X - General GATT Error", gattStatus, gattStatus);
                break;


            // From here on, codes appear only as literals, because no BluetoothGatt constant is
            // used for them in this class.
            case 0x0004:
                result = String.format("%d / 0x%08X - Invalid protocol data unit", gattStatus, gattStatus);
                break;
            case 0x0009:
                result = String.format("%d / 0x%08X - Prepare queue full", gattStatus, gattStatus);
                break;
            case 0x000A:
                result = String.format("%d / 0x%08X - Not found", gattStatus, gattStatus);
                break;
            case 0x000B:
                result = String.format("%d / 0x%08X - Not long", gattStatus, gattStatus);
                break;
            case 0x000C:
                result = String.format("%d / 0x%08X - Insufficient key size", gattStatus, gattStatus);
                break;
            case 0x000E:
                result = String.format("%d / 0x%08X - Error unlikely", gattStatus, gattStatus);
                break;
            case 0x0010:
                result = String.format("%d / 0x%08X - Unsupported group type", gattStatus, gattStatus);
                break;
            case 0x0011:
                result = String.format("%d / 0x%08X - Insufficient resource", gattStatus, gattStatus);
                break;
            case 0x01FF:
                result = String.format("%d / 0x%08X - Value out of range", gattStatus, gattStatus);
                break;
            case 0x0101:
                result = String.format("%d / 0x%08X - The GATT operation failed, errors other than the above", gattStatus, gattStatus);
                break;
            // Codes 0x80 to 0x8E are spread between this block and the GATT_GENERAL_ERROR case
            // above; 0x8F is matched earlier as GATT_CONNECTION_CONGESTED.
            case 0x0080:
                result = String.format("%d / 0x%08X - No resources", gattStatus, gattStatus);
                break;
            case 0x0081:
                result = String.format("%d / 0x%08X - Internal error", gattStatus, gattStatus);
                break;
            case 0x0082:
                result = String.format("%d / 0x%08X - Wrong state", gattStatus, gattStatus);
                break;
            case 0x0083:
                result = String.format("%d / 0x%08X - Database full", gattStatus, gattStatus);
                break;
            case 0x0084:
                result = String.format("%d / 0x%08X - Busy", gattStatus, gattStatus);
                break;
            case 0x0086:
                result = String.format("%d / 0x%08X - Command started", gattStatus, gattStatus);
                break;
            case 0x0087:
                result = String.format("%d / 0x%08X - Illegal parameter", gattStatus, gattStatus);
                break;
            case 0x0088:
                result = String.format("%d / 0x%08X - Pending", gattStatus, gattStatus);
                break;
            case 0x0089:
                result = String.format("%d / 0x%08X - Authentication failure", gattStatus, gattStatus);
                break;
            case 0x008A:
                result = String.format("%d / 0x%08X - More", gattStatus, gattStatus);
                break;
            case 0x008B:
                result = String.format("%d / 0x%08X - Invalid configuration", gattStatus, gattStatus);
                break;
            case 0x008C:
                result = String.format("%d / 0x%08X - Service started", gattStatus, gattStatus);
                break;
            case 0x008D:
                result = String.format("%d / 0x%08X - Encrypted no man in the middle", gattStatus, gattStatus);
                break;
            case 0x008E:
                result = String.format("%d / 0x%08X - Not encrypted", gattStatus, gattStatus);
                break;
            case 0x00FF:
                result = String.format("%d / 0x%08X - Service discovery not started", gattStatus, gattStatus);
                break;
        }
        return result;
    }

    /**
     * Convert a state code to string. Statecodes are as follows:
     * STATE_DISCONNECTED - 0
     * STATE_CONNECTING - 1
     * STATE_CONNECTED - 2
     * STATE_DISCONNECTING - 3
     *
     * @param newState state code
     * @return Readable string of state
     */
    public static String connectionStateToString(int newState) {
        // Because the disconnecting state shares the connecting branch, this text cannot tell
        // those two states apart. Any other value, such as 4, yields "Unknown".
        String state = "Unknown";
        switch (newState) {
            // These STATE_ constants are declared in BluetoothProfile and reached through
            // BluetoothGatt, which implements that interface.
            case BluetoothGatt.STATE_CONNECTED:
                state = "Connected";
                break;
            case BluetoothGatt.STATE_CONNECTING:
            case BluetoothGatt.STATE_DISCONNECTING: // treated as connecting
                state = "Connecting";
                break;
            case BluetoothGatt.STATE_DISCONNECTED:
                state = "Disconnected";
                break;
        }
        return state;
    }

    /**
     * Converts the connection priority to string
     *
     * - {@link BluetoothGatt#CONNECTION_PRIORITY_BALANCED}
     * - {@link BluetoothGatt#CONNECTION_PRIORITY_HIGH}
     * - {@link BluetoothGatt#CONNECTION_PRIORITY_LOW_POWER}
     *
     * @return the priority as a readable string
     */
    public static String connectionPriorityToString(int priority) {
        // Values other than the three BluetoothGatt priority constants fall back to lower-case
        // "unknown", unlike the capitalized "Unknown" of connectionStateToString.
        String connectionPriorityState = "unknown";
        switch (priority) {
            case BluetoothGatt.CONNECTION_PRIORITY_BALANCED:
                connectionPriorityState = "balanced";
                break;
            case BluetoothGatt.CONNECTION_PRIORITY_HIGH:
                connectionPriorityState = "high";
                break;
            case BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER:
                connectionPriorityState = "low power";
                break;
        }
        return connectionPriorityState;
    }

}
