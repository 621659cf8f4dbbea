/*
 * Carries out a readback exchange between a server and the Seos applet on a secure element. It
 * first POSTs an Open request holding the app and reader ids; the server answers with a batch of
 * hex APDUs. A reader session is opened, each batch is run against it, and the responses are PUT
 * back with the session id. This repeats until the server returns no APDUs. Any unsuccessful HTTP
 * status ends the exchange with SdkException, and the session is closed in every case.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.readback.Apdus;
import com.assaabloy.mobilekeys.api.internal.readback.Open;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ReadbackClient {

    private final SecureElementSessions sessionFactory;
    private final String appId;
    private final String readerId;
    /**
     * Used for every request; setHttpClient replaces it, which only affects calls made after the
     * swap.
     */
    private HttpTransport httpClient = new HttpApiClient();

    public ReadbackClient(SecureElementSessions sessionFactory, String appId, String readerId) {
        this.sessionFactory = sessionFactory;
        this.appId = appId;
        this.readerId = readerId;
    }

    public void sendReadback(String readbackEndpoint) throws SdkException {
        ReaderSession readerSession = null;
        try {
            Open open = new Open(appId, readerId);
            String json = new Gson().toJson(open);
            // The same endpoint receives the opening POST and every later PUT.
            ApiResponse response = httpClient.sendWithBody(readbackEndpoint, json, HttpTransport.HttpMethod.POST);
            if(!response.isSuccessful()) {
                throw new SdkException("HTTP request error: " + response.getStatusCode());
            }
            // Gson returns null for an empty body, which ends the exchange without opening a
            // session.
            Apdus readbackApdusEntity = new Gson().fromJson(response.getBody(), Apdus.class);

            if(readbackApdusEntity != null && !readbackApdusEntity.getReadbackApdus().isEmpty()) {
                // Opened only when the first reply has APDUs, and reused for every later round.
                readerSession = sessionFactory.openReaderSession(SeosConstants.getSeosAppletAid(), false);

                while(readbackApdusEntity != null && !readbackApdusEntity.getReadbackApdus().isEmpty()) {
                    List<String> processedApduHexStrings = processApdus(readerSession, readbackApdusEntity.getReadbackApdus());
                    // The session id comes from the latest reply and is echoed back with its
                    // results.
                    Apdus processedApdus = new Apdus(readbackApdusEntity.getSessionId(), processedApduHexStrings);
                    String apdusJson = new Gson().toJson(processedApdus);
                    response = httpClient.sendWithBody(readbackEndpoint, apdusJson, HttpTransport.HttpMethod.PUT);
                    if(!response.isSuccessful()) {
                        throw new SdkException("HTTP request error: " + response.getStatusCode());
                    }
                    readbackApdusEntity = new Gson()
                            .fromJson(response.getBody(), Apdus.class);
                }
            }
        } finally {
            // Runs on success and on any exception, so an opened session is always closed.
            if(readerSession != null) {
                readerSession.close();
            }
        }
    }

    /**
     * Returns one hex response per result, not per command. For example, three commands where the
     * first needs two extra fetches produce five entries. Processing stops at the first command
     * whose final status is invalid; that failing result is still included, so the list can cover
     * fewer commands than were given.
     */
    private List<String> processApdus(ReaderSession readerSession, List<String> apduHexStrings) {
        List<String> responseHexStrings = new ArrayList<String>(apduHexStrings.size());
        for (String apduHexString : apduHexStrings) {
            ApduCommand command = ApduCommand.parseHexString(apduHexString);
            ApduResult result = readerSession.process(command);
            responseHexStrings.add(result.toHexString());
            while (result.isMoreDataStatus()) {
                // Builds the follow-up command from the previous status word, and keeps fetching
                // until that status no longer signals more data.
                ApduCommand responseCmd = SeosApduFactory.getResponseCommand(result.status());
                result = readerSession.process(responseCmd);
                responseHexStrings.add(result.toHexString());
            }
            if (!result.isValidStatus()) {
                break;
            }
        }
        return responseHexStrings;
    }

    public void setHttpClient(HttpTransport httpClient) {
        this.httpClient = httpClient;
    }
}
