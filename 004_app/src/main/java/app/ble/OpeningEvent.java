package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

/**
 * Model class representing event related to specific connection for opening door
 */
public class OpeningEvent {
    /**
     * Which fields are set depends on the state. OPENED sets type only, CLOSED sets result only,
     * and FAILED sets type and status. Every other field is null.
     */
    public enum ConnectionState {
        CONNECTION_OPENED,
        CONNECTION_CLOSED,
        CONNECTION_FAILED
    }
    private final ConnectionState state;
    private final Reader reader;
    private final OpeningResult result;
    private final OpeningType openingType;
    private final OpeningStatus status;

    private OpeningEvent(ConnectionState state, Reader reader, OpeningType openingType,
                        OpeningStatus status, OpeningResult result) {
        this.state = state;
        this.reader = reader;
        this.result = result;
        this.openingType = openingType;
        this.status = status;
    }

    /**
     * Creates OpeningEvent with CONNECTION_OPENED state
     *
     * @param reader reader, to which connection was opened
     * @param type type of opening process, which is going to be taken
     * @return OpeningEvent with CONNECTION_OPENED state
     */
    public static OpeningEvent opened(Reader reader, OpeningType type) {
        return new OpeningEvent(ConnectionState.CONNECTION_OPENED, reader, type, null, null);
    }

    /**
     * Creates OpeningEvent with CONNECTION_CLOSED state
     *
     * @param reader reader, to which connection was opened
     * @param result result of opening process
     * @return OpeningEvent with CONNECTION_CLOSED state
     */
    public static OpeningEvent closed(Reader reader, OpeningResult result) {
        return new OpeningEvent(ConnectionState.CONNECTION_CLOSED, reader, null, null, result);
    }

    /**
     * Creates OpeningEvent with CONNECTION_FAILED state
     *
     * @param reader reader, to which connection was opened
     * @param type type of opening process, which is going to be taken
     * @param status status of opening process
     * @return OpeningEvent with CONNECTION_FAILED state
     */
    public static OpeningEvent failed(Reader reader, OpeningType type, OpeningStatus status) {
        return new OpeningEvent(ConnectionState.CONNECTION_FAILED, reader, type, status, null);
    }

    public ConnectionState getState() {
        return state;
    }

    public Reader getReader() {
        return reader;
    }

    public OpeningResult getResult() {
        return result;
    }

    public OpeningType getOpeningType() {
        return openingType;
    }

    public OpeningStatus getStatus() {
        return status;
    }
}
