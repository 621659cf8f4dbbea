package app.crypto;

import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.Personalize;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.RunCdmSession;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommandType;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class SetupCommandParser {

    private static final String TYPE_KEY = ObfuscatedStrings.decodeWithKey("", '\u001e', '\u00ed', '\u0002');
    private static final Map<SetupCommandType, Class<? extends SetupCommand>> COMMAND_TYPES = new HashMap<>();
    static {
        COMMAND_TYPES.put(SetupCommandType.PERSONALIZE, Personalize.class);
        COMMAND_TYPES.put(SetupCommandType.CDM, RunCdmSession.class);
        COMMAND_TYPES.put(SetupCommandType.POLL, PollForMoreData.class);
        COMMAND_TYPES.put(SetupCommandType.AKE, AkeCommand.class);
    }

    public static SetupCommand parseCommand(String json) {
        SetupCommandType type = readCommandType(json);
        Class<? extends SetupCommand> commandClass = COMMAND_TYPES.get(type);
        if (commandClass != null) {
            return new Gson().fromJson(json, commandClass);
        } else {
            throw new IllegalArgumentException(ObfuscatedStrings.decodeWithKey("", '\u00b5', '&', '\u0002') + type);
        }
    }

    private static SetupCommandType readCommandType(String json) {
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        String commandTypeString = jsonObject.get(ObfuscatedStrings.decodeString("", '=', '\0')).getAsString();
        return SetupCommandType.valueOf(commandTypeString);
    }

}
