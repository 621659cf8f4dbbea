/*
 * Turns a JSON setup command into a typed object in two passes. The first pass reads the
 * commandType field and converts it to an enum constant by exact name. That constant selects a
 * class from a fixed table, and Gson then deserializes the whole string into that class.
 */
package app.ble;

import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.Personalize;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.RunCdmSession;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class SetupCommandParser {

    private static final String commandTypeKey = "commandType";

    /**
     * Four command types map to DTO classes; any other enum constant fails in parse2.
     */
    private static final Map<SetupCommandType, Class<? extends SetupCommand>> commandClasses = new HashMap<>();

    static {
        commandClasses.put(SetupCommandType.PERSONALIZE, Personalize.class);
        commandClasses.put(SetupCommandType.CDM, RunCdmSession.class);
        commandClasses.put(SetupCommandType.POLL, PollForMoreData.class);
        commandClasses.put(SetupCommandType.AKE, AkeCommand.class);
    }


    public static SetupCommand parse2(String data) {
        SetupCommandType commandType = parseCommandType(data);
        Class<? extends SetupCommand> javaClass = commandClasses.get(commandType);

        if (javaClass != null) {
            Gson gson = new Gson();
            return gson.fromJson(data, javaClass);
        }
        // Reached for an enum constant that exists but has no class in the table.
        throw new IllegalArgumentException("Command type not mapped to a setup command class: " + commandType);
    }


    private static SetupCommandType parseCommandType(String data) {
        JsonParser parser = new JsonParser();
        JsonElement parsedData = parser.parse(data);
        JsonElement setupCommandType = parsedData.getAsJsonObject().get(commandTypeKey);
        // Enum.valueOf throws IllegalArgumentException for a name that is not a constant, and a
        // missing commandType field makes get return null, so the call fails with a
        // NullPointerException.
        return Enum.valueOf(SetupCommandType.class, setupCommandType.getAsString());
    }

}
